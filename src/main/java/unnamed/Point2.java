package unnamed;

import geometry.Point2d;

/**
 * A point in the plane of a frame, in its local coordinates.
 */
public class Point2 extends Point2d {
	private static final long serialVersionUID = 1L;

	public Point2(double x, double y) {
		super(x, y);
	}
}
