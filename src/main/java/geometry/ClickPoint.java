package geometry;

import org.jogamp.vecmath.Point2f;

/**
 * A point in screen or image coordinates.
 */
public class ClickPoint extends Point2f {
	private static final long serialVersionUID = 1L;

	public ClickPoint(float x, float y) {
		super(x, y);
	}
}
