package unnamed;

/** How a scene view picks under the mouse. */
public enum PickOptions {
	/** The hit nearest to the eye. */
	NEAREST
}
