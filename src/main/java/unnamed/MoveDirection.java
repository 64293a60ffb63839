package unnamed;

/**
 * The directions in which the view tool bar moves the camera of a view.
 */
public enum MoveDirection {
	MOVE_LEFT,
	MOVE_RIGHT,
	MOVE_UP,
	MOVE_DOWN,
	MOVE_FORWARD,
	MOVE_BACKWARD
}
