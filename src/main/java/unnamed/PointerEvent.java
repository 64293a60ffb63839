package unnamed;

/**
 * A pointer gesture on a view: where the pointer is now, where the gesture started, and whether Shift is down.
 */
public class PointerEvent {
	public final int x;
	public final int y;
	public final int startX;
	public final int startY;
	public final boolean shiftDown;

	public PointerEvent(int x, int y, int startX, int startY, boolean shiftDown) {
		this.x = x;
		this.y = y;
		this.startX = startX;
		this.startY = startY;
		this.shiftDown = shiftDown;
	}
}
