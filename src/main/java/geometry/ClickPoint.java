package geometry;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Tuple2f;

/**
 * A point in screen or image coordinates.
 */
public class ClickPoint extends Point2f {
	private static final long serialVersionUID = 1L;

	public ClickPoint() {
	}

	public ClickPoint(float x, float y) {
		super(x, y);
	}

	public ClickPoint(Tuple2f t) {
		super(t);
	}

	public double doubleX() {
		return this.x;
	}

	public double doubleY() {
		return this.y;
	}
}
