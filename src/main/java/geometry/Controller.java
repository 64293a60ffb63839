package geometry;

/**
 * A vector that the geometry helpers take as an axis, a direction or an offset.
 */
public interface Controller extends Point3 {
}
