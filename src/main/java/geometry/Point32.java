/*
 * Double-precision point whose x(), y() and z() return its fields, so the geometry helpers can
 * read it through the Point3 view that Position2 extends.
 */
package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A point in double precision.
 */
public class Point32 extends Point3d implements Position2 {
	private static final long serialVersionUID = 1L;

	public Point32() {
	}

	public Point32(double x, double y, double z) {
		super(x, y, z);
	}

	/**
	 * Takes the first three array elements as x, y and z.
	 */
	public Point32(double[] p) {
		super(p);
	}

	public Point32(Tuple3d t) {
		super(t);
	}

	public Point32(Tuple3f t) {
		super(t);
	}

	@Override
	public double x() {
		return this.x;
	}

	@Override
	public double y() {
		return this.y;
	}

	@Override
	public double z() {
		return this.z;
	}
}
