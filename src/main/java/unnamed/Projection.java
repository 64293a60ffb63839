package unnamed;

/**
 * How a view projects the scene onto the screen.
 */
public enum Projection {
	PERSPECTIVE,
	ORTHOGRAPHIC
}
