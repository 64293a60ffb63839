package scene;

/**
 * How a clip of a render region treats the points: it keeps only those inside it, or keeps those inside it out.
 */
public enum BoundsMode {
	ISOLATE,
	EXCLUDE
}
