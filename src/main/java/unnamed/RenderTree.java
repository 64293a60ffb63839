package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

/**
 * The levels of detail of a render job: root items and, under each, its finer children.
 */
public class RenderTree {
	private final List<RenderItem> roots;

	public RenderTree(List<? extends RenderItem> roots) {
		this.roots = new ArrayList<>(roots);
	}

	public boolean isEmpty() {
		return roots.isEmpty();
	}

	/**
	 * Visits the items depth first. The children of an item are visited only when the visitor returns true for it.
	 */
	public void visit(Predicate<RenderItem> visitor) {
		walk(visitor, null, true);
	}

	/**
	 * Visits every item, whatever the visitor returns.
	 */
	public void visitAll(Predicate<RenderItem> visitor) {
		walk(visitor, null, false);
	}

	/**
	 * Visits the items whose distance lies within the limit, depth first. The children of an item are visited
	 * only when the visitor returns true for it.
	 */
	public void visitWithin(Predicate<RenderItem> visitor, DistanceLimit limit) {
		walk(visitor, limit, true);
	}

	/**
	 * @return the items of each level, the roots first
	 */
	List<List<RenderItem>> levels() {
		List<List<RenderItem>> levels = new ArrayList<>();
		List<RenderItem> level = roots;
		while (!level.isEmpty()) {
			levels.add(level);
			List<RenderItem> next = new ArrayList<>();
			for (RenderItem item : level) {
				next.addAll(item.getChildren());
			}
			level = next;
		}
		return levels;
	}

	private void walk(Predicate<RenderItem> visitor, DistanceLimit limit, boolean prune) {
		Deque<RenderItem> stack = new ArrayDeque<>();
		for (int i = roots.size() - 1; i >= 0; i--) {
			stack.push(roots.get(i));
		}
		while (!stack.isEmpty()) {
			RenderItem item = stack.pop();
			if (limit != null && !limit.contains(item.getDistance())) {
				continue;
			}
			if (!visitor.test(item) && prune) {
				continue;
			}
			List<? extends RenderItem> children = item.getChildren();
			for (int i = children.size() - 1; i >= 0; i--) {
				stack.push(children.get(i));
			}
		}
	}
}
