package geometry;

import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Vector2f;

/**
 * A rotation in the plane, stored as its cosine (x) and sine (y).
 */
public class Rotation2 extends Vector2f {
	private static final long serialVersionUID = 1L;

	public Rotation2(float cos, float sin) {
		super(cos, sin);
	}

	public Rotation2(Tuple2f t) {
		super(t);
	}
}
