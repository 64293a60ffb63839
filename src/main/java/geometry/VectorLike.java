package geometry;

/**
 * A vector, for the products of the geometry helpers.
 */
public interface VectorLike extends Point3 {
}
