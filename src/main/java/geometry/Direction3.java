package geometry;

import org.jogamp.vecmath.Vector3d;

/**
 * A direction given by its three components.
 */
public class Direction3 extends Vector3d {
	private static final long serialVersionUID = 1L;

	public Direction3() {
	}

	public Direction3(double x, double y, double z) {
		super(x, y, z);
	}
}
