package geometry;

/**
 * A position given by its coordinates.
 */
public interface Position2 extends Point3 {
}
