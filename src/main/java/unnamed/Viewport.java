package unnamed;

import java.util.Collection;

import geometry.Point32;

/**
 * A spatial tree over the elements of a scene, which a view walks to find what it can see: its
 * root node, the factory of its nodes, the weight of its extent and the settings of its scene.
 */
public interface Viewport {

	double getWeight();

	ElementSettings getContext();

	void setContext(ElementSettings context);

	/** The key of the tree among the open models (its place in the render buffers): its settings. */
	default Object getKey() {
		return getContext();
	}

	TreeNode3 getRoot();

	/** Makes {@code root} the root; returns it, or null if this tree does not take such a node. */
	TreeNode3 setRoot(TreeNode3 root);

	TreeNode3 createNode(BoundingBox bounds);

	/** The most levels below the root that {@link #insert} makes. */
	int MAX_DEPTH = 12;

	/**
	 * Puts the elements into the tree, after making a root over all of them if there is none.
	 *
	 * @param subdivide see {@link #insert}
	 */
	default void insertAll(Collection<? extends Child> elements, boolean subdivide) {
		if (getRoot() == null) {
			BoundingBox all = new BoundingBox();
			for (Child element : elements) {
				all.union(element.getBounds());
			}
			BoundingBox cube = expand(all, getWeight());
			if (cube != null) {
				setRoot(createNode(cube));
			}
		}
		for (Child element : elements) {
			insert(element, subdivide);
		}
	}

	/**
	 * Puts the element into the deepest node whose box holds its bounds.
	 *
	 * @param subdivide make the missing nodes down to the octant that holds the element, at most
	 *                  {@link #MAX_DEPTH} levels below the root
	 * @return false for an element without bounds or outside the root
	 */
	default boolean insert(Child element, boolean subdivide) {
		BoundingBox bounds = element.getBounds();
		TreeNode3 node = getRoot();
		if (node == null || !BoundingBox.isValid(bounds) || !holds(node.getTarget(), bounds)) {
			return false;
		}
		while (node.getLevel() < MAX_DEPTH) {
			TreeNode3[] next = new TreeNode3[1];
			node.forEachChild(child -> {
				if (next[0] == null && holds(child.getTarget(), bounds)) {
					next[0] = child;
				}
			});
			if (next[0] == null && subdivide) {
				BoundingBox octant = octant(node.getTarget(), bounds.getCenter());
				if (holds(octant, bounds)) {
					next[0] = createNode(octant);
					node.addChild(next[0]);
				}
			}
			if (next[0] == null) {
				break;
			}
			node = next[0];
		}
		node.visit(element);
		return true;
	}

	private static boolean holds(BoundingBox box, BoundingBox bounds) {
		if (!BoundingBox.isValid(box)) {
			return false;
		}
		Point32 min = box.getMin();
		Point32 max = box.getMax();
		Point32 bmin = bounds.getMin();
		Point32 bmax = bounds.getMax();
		return min.x <= bmin.x && min.y <= bmin.y && min.z <= bmin.z && bmax.x <= max.x && bmax.y <= max.y
				&& bmax.z <= max.z;
	}

	/** The eighth of the box on the side of the point. */
	private static BoundingBox octant(BoundingBox box, Point32 point) {
		Point32 c = box.getCenter();
		Point32 min = box.getMin();
		Point32 max = box.getMax();
		BoundingBox octant = new BoundingBox();
		octant.include(c.x, c.y, c.z);
		octant.include(point.x < c.x ? min.x : max.x, point.y < c.y ? min.y : max.y, point.z < c.z ? min.z : max.z);
		return octant;
	}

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
