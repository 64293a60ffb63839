package unnamed;

/**
 * The stage of a shape detection job.
 */
public enum Stage {
	DETECT
}
