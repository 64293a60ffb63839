/*
 * Double-precision vector whose x(), y() and z() implement Controller by returning its fields;
 * Normal3 extends it and scales its value to unit length.
 */
package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

/**
 * A vector in double precision.
 */
public class Vector3 extends Vector3d implements Controller {
	private static final long serialVersionUID = 1L;

	public Vector3() {
	}

	public Vector3(double x, double y, double z) {
		super(x, y, z);
	}

	public Vector3(Tuple3d t) {
		super(t);
	}

	/**
	 * Float coordinates are widened to double.
	 */
	public Vector3(Tuple3f t) {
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
