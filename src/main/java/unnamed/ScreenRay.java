package unnamed;

import geometry.Point2d;
import geometry.Point32;
import geometry.Vector3;

/**
 * The rays through two positions of a drag on the screen, in display coordinates (x and y in
 * pixels of the view, y down; the rays go into the screen along -z, from the screen plane z = 0).
 * The start of the drag is the second position; the end is the first, or the start again if
 * there is no first one. The view and its transform are the ones the positions belong to.
 */
public class ScreenRay {
	private static final Vector3 INTO_SCREEN = new Vector3(0.0, 0.0, -1.0);
	private static final Vector3 SCREEN_UP = new Vector3(0.0, -1.0, 0.0);

	/** Where the ray through the start position begins. */
	public final Point32 origin;
	/** Same as {@link #origin}. */
	public final Point32 start;
	/** The unit direction of the rays. */
	public final Vector3 direction;
	/** Same as {@link #direction}. */
	public final Vector3 tilt;
	/** The up direction of the screen. */
	public final Vector3 up;
	/** From the start of the ray through the start position to its end at unit depth. */
	public final Vector3 span;
	public final Vector3 startDirection;
	public final Vector3 endDirection;
	private final Point32 end;

	/**
	 * @param view the view the positions are in
	 * @param end the position the drag has reached, or null
	 * @param start the position the drag started at
	 * @param transform the transform of the view or element the drag applies to
	 */
	public ScreenRay(Object view, Point2d end, Point2d start, Object transform) {
		this.start = new Point32(start.x, start.y, 0.0);
		this.origin = new Point32(this.start);
		this.end = end != null ? new Point32(end.x, end.y, 0.0) : new Point32(this.start);
		this.direction = new Vector3(INTO_SCREEN);
		this.tilt = new Vector3(INTO_SCREEN);
		this.startDirection = new Vector3(INTO_SCREEN);
		this.endDirection = new Vector3(INTO_SCREEN);
		this.span = new Vector3(INTO_SCREEN);
		this.up = new Vector3(SCREEN_UP);
	}

	public Point32 getStart() {
		return new Point32(start);
	}

	public Point32 getEnd() {
		return new Point32(end);
	}
}
