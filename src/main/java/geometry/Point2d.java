package geometry;

/**
 * A point in the plane, in double precision.
 */
public class Point2d extends org.jogamp.vecmath.Point2d {
	private static final long serialVersionUID = 1L;

	public Point2d() {
	}

	public Point2d(double x, double y) {
		super(x, y);
	}
}
