package geometry;

import org.jogamp.vecmath.Vector2f;

/**
 * A rotation in the plane, stored as its cosine (x) and sine (y).
 */
public class Rotation2 extends Vector2f {
	private static final long serialVersionUID = 1L;
}
