package geometry;

/**
 * A point, for the distances of the geometry helpers.
 */
public interface PointLike extends Point3 {
}
