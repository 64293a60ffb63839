package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Vector3d;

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

	public Matrix42(Matrix4d m) {
		super(m);
	}

	/** Transforms the double precision vector in place by the rotation and scale of this matrix. */
	public final void transform(Vector3d v) {
		double x = this.m00 * v.x + this.m01 * v.y + this.m02 * v.z;
		double y = this.m10 * v.x + this.m11 * v.y + this.m12 * v.z;
		double z = this.m20 * v.x + this.m21 * v.y + this.m22 * v.z;
		v.set(x, y, z);
	}
}
