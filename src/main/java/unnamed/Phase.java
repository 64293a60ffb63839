package unnamed;

/**
 * The phase of a frame in which a canvas asks its workers whether they have something to draw.
 */
public enum Phase {
	PRE_RENDER
}
