package geometry;

/**
 * A direction of unit length, for the comparisons of the geometry helpers.
 */
public interface Normal3Base extends Point3 {
}
