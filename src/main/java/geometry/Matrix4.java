package geometry;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Vector3d;

/**
 * A 4x4 transform in double precision.
 */
public class Matrix4 extends Matrix4d {
	private static final long serialVersionUID = 1L;

	public Matrix4() {
	}

	public Matrix4(Matrix4d m) {
		super(m);
	}

	public Matrix4(Matrix4f m) {
		super(m);
	}

	/** The transform with the rotation and scale of the 3x3 matrix and no translation. */
	public Matrix4(Matrix3d m) {
		super(m, new Vector3d(), 1.0);
	}
}
