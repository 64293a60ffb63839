/*
 * Single-precision 4x4 matrix, empty or copied from a float or double matrix.
 */
package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * A 4x4 transform in single precision.
 */
public class Matrix42 extends Matrix4f {
	private static final long serialVersionUID = 1L;

	public Matrix42() {
	}

	public Matrix42(Matrix4f m) {
		super(m);
	}

	/**
	 * Each double element is narrowed to float.
	 */
	public Matrix42(Matrix4d m) {
		super(m);
	}
}
