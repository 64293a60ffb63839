package geometry;

/**
 * A displacement between two points.
 */
public interface Offset3 extends Point3 {
}
