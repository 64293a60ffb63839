package geometry;

import org.jogamp.vecmath.Point2i;

/**
 * A point or size in whole pixels.
 */
public class IntPoint extends Point2i {
	private static final long serialVersionUID = 1L;

	public IntPoint(int x, int y) {
		super(x, y);
	}
}
