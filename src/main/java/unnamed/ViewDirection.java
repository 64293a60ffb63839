package unnamed;

/**
 * The fixed directions a view can be turned to.
 */
public enum ViewDirection {
	FRONT,
	RIGHT,
	BACK,
	LEFT,
	UP,
	DOWN,
	LEFT_45,
	RIGHT_45
}
