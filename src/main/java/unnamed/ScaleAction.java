package unnamed;

/** What a scene view changes when it is scaled. */
public enum ScaleAction {
	/** The scale of the screen, the camera staying where it is. */
	CHANGE_SCREEN_SCALE
}
