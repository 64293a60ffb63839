package geometry;

import org.jogamp.vecmath.Vector4f;

/**
 * A four-component vector in single precision.
 */
public class Vector4 extends Vector4f {
	private static final long serialVersionUID = 1L;

	public Vector4() {
	}
}
