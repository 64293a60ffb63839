package unnamed;

/**
 * How the 3D camera moves: looking at a target, from above, or not at all.
 */
public enum CameraMode {
	LOOKAT,
	BIRDS_EYE,
	NOP
}
