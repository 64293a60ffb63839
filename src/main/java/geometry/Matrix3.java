package geometry;

import org.jogamp.vecmath.Matrix3d;

/**
 * A 3x3 matrix in double precision.
 */
public class Matrix3 extends Matrix3d {
	private static final long serialVersionUID = 1L;

	public Matrix3() {
	}

	public Matrix3(Matrix3d m) {
		super(m);
	}
}
