/*
 * Single-precision point that answers the Point3 accessors by widening its float fields to double.
 */
package geometry;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A point in single precision.
 */
public class Point33 extends Point3f implements Point3 {
	private static final long serialVersionUID = 1L;

	public Point33() {
	}

	public Point33(float x, float y, float z) {
		super(x, y, z);
	}

	public Point33(Tuple3f t) {
		super(t);
	}

	/**
	 * Each double coordinate is narrowed to float, so precision beyond float is lost.
	 */
	public Point33(Tuple3d t) {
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
