package geometry;

/**
 * A vector, for the products and the directions that the geometry helpers take.
 */
public interface Vector3Base extends Point3 {
}
