package unnamed;

/**
 * The order in which a tree is walked.
 */
public enum TraversalOrder {
	BREADTH_FIRST
}
