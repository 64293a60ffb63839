package unnamed;

/** How a scene view turns to an element it is asked to show. */
public enum CameraAction {
	/** It looks at the element from where it stands. */
	LOOKAT
}
