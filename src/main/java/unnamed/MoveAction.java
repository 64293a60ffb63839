package unnamed;

/**
 * The moves of the navigation bar: forward and backward zoom the view in and out; the sideways,
 * up and down moves turn it that way.
 */
public enum MoveAction {
	MOVE_RIGHT,
	MOVE_LEFT,
	MOVE_UP,
	MOVE_DOWN,
	MOVE_FORWARD,
	MOVE_BACKWARD;

	public void apply(Query query) {
		switch (this) {
		case MOVE_FORWARD -> query.zoomIn();
		case MOVE_BACKWARD -> query.zoomOut();
		case MOVE_RIGHT -> query.setViewDirection(ViewDirection.RIGHT);
		case MOVE_LEFT -> query.setViewDirection(ViewDirection.LEFT);
		case MOVE_UP -> query.setViewDirection(ViewDirection.UP);
		default -> query.setViewDirection(ViewDirection.DOWN);
		}
	}
}
