package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What is drawn of the elements of one element settings: a tree of render items at levels of detail.
 */
public class RenderJob {
	private final ElementSettings settings;
	private final RenderTree tree;

	/**
	 * @param settings the element settings whose elements are drawn
	 * @param roots    the coarsest render items
	 */
	public RenderJob(ElementSettings settings, List<? extends RenderItem> roots) {
		this.settings = settings;
		this.tree = new RenderTree(roots);
	}

	public ElementSettings getSettings() {
		return settings;
	}

	public RenderTree getTree() {
		return tree;
	}

	/**
	 * @return whether there is something to draw
	 */
	public boolean isReady() {
		return !tree.isEmpty();
	}

	/**
	 * @return the coarsest level whose items are all at most the radius in size, or the finest level
	 */
	public int levelFor(double radius) {
		List<List<RenderItem>> levels = tree.levels();
		for (int level = 0; level < levels.size(); level++) {
			double largest = 0.0;
			for (RenderItem item : levels.get(level)) {
				largest = Math.max(largest, item.getRadius());
			}
			if (largest <= radius) {
				return level;
			}
		}
		return Math.max(0, levels.size() - 1);
	}

	/**
	 * Makes the task of working out the values of the items within the limit, at the level of detail for the
	 * radius, for the given active nodes: none when no node is active, and at most {@link RenderItem#limit}.
	 */
	public ResultTask createTask(List<Node2> nodes, DistanceLimit limit, double radius) {
		List<Sized> items = new ArrayList<>();
		if (nodes != null && !nodes.isEmpty()) {
			int level = levelFor(radius);
			tree.visitWithin(item -> {
				if (item.getLevel() == level && item instanceof Sized && items.size() < RenderItem.limit) {
					items.add((Sized) item);
				}
				return item.getLevel() < level;
			}, limit);
		}
		return new ResultTask(items);
	}
}
