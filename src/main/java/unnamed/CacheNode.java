package unnamed;

/**
 * A node of a point cache's octree, as its report lists it.
 */
public interface CacheNode {

	/** The name of the node, which is also the name of its file. */
	String label();

	/** The number of points the node holds. */
	long pointCount();
}
