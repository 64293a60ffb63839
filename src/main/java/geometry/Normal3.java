package geometry;

import org.jogamp.vecmath.Tuple3d;

/**
 * A direction. The constructors that take a vector make it of unit length (a zero vector stays
 * zero).
 */
public class Normal3 extends Vector3 {
	private static final long serialVersionUID = 1L;

	public Normal3() {
	}

	public Normal3(double x, double y, double z) {
		super(x, y, z);
		toUnit();
	}

	public Normal3(Tuple3d t) {
		super(t);
		toUnit();
	}

	private void toUnit() {
		if (lengthSquared() > 0.0) {
			normalize();
		}
	}
}
