package geometry;

import org.jogamp.vecmath.Vector3f;

/**
 * A vector in single precision.
 */
public class Vector32 extends Vector3f {
	private static final long serialVersionUID = 1L;
}
