package geometry;

/**
 * A position, for the distances of the geometry helpers.
 */
public interface PositionLike extends Point3 {
}
