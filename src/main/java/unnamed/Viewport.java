package unnamed;

/**
 * A spatial tree over the elements of a scene, which a view walks to find what it can see: its
 * root node, the factory of its nodes, the weight of its extent and the settings of its scene.
 */
public interface Viewport {

	double getWeight();

	ElementSettings getContext();

	void setContext(ElementSettings context);

	TreeNode3 getRoot();

	/** Makes {@code root} the root; returns it, or null if this tree does not take such a node. */
	TreeNode3 setRoot(TreeNode3 root);

	TreeNode3 createNode(BoundingBox bounds);

	/**
	 * The cube that a tree over {@code bounds} starts from: centred on the bounds, its side the
	 * longest side of the bounds times {@code weight}; null for missing or empty bounds.
	 */
	static BoundingBox expand(BoundingBox bounds, double weight) {
		if (bounds == null || !bounds.isValid()) {
			return null;
		}
		BoundingBox cube = bounds.copy();
		double side = Math.max(bounds.getSizeX(), Math.max(bounds.getSizeY(), bounds.getSizeZ()));
		cube.setHalfSize(0.5 * side * weight);
		return cube;
	}
}
