package geometry;

/**
 * A position on the screen, in pixels of the view.
 */
public class ScreenPoint extends Point2d {
	private static final long serialVersionUID = 1L;

	public ScreenPoint(int x, int y) {
		super(x, y);
	}
}
