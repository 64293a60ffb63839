package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import geometry.Matrix4;

/**
 * A node of a spatial tree: it covers a target box, holds the elements ({@link Child}) that
 * were put in it and has child nodes one level deeper. The view that owns the tree is its
 * viewport. The elements that are data points are the points it holds as a {@link Sized} node.
 */
public class TreeNode3 implements ScorableNode {

	/** The score an element must pass to be counted. */
	public static int scoreThreshold = 0;

	protected final List<Child> entries = new ArrayList<>();
	private final List<TreeNode3> children = new ArrayList<>();
	private final String label;
	private BoundingBox target;
	private TreeNode3 parent;
	private Viewport owner;
	private int level;
	private boolean updating;
	private float[] values;

	/** A node covering the target box. */
	public TreeNode3(BoundingBox target) {
		this.target = target;
		this.label = "";
	}

	/** A node with a label that covers what it is given. */
	public TreeNode3(String label) {
		this.label = label;
	}

	/**
	 * The guards of the tree's coding; none in a normal run.
	 */
	public static Object getGuards() {
		return null;
	}

	public String getLabel() {
		return this.label;
	}

	public Viewport getOwner() {
		return this.owner;
	}

	/** Makes the view the owner of this node and of the nodes below it. */
	public void setViewport(Viewport owner) {
		this.owner = owner;
		for (TreeNode3 child : this.children) {
			child.setViewport(owner);
		}
	}

	public void setParent(TreeNode3 parent) {
		this.parent = parent;
	}

	/** Adds a node below this one, one level deeper. */
	public void addChild(TreeNode3 child) {
		child.parent = this;
		child.setLevel(this.level + 1);
		child.setViewport(this.owner);
		this.children.add(child);
	}

	/** The depth of the node: 0 at the root. */
	public int getLevel() {
		return this.level;
	}

	/** The level, as the spatial view names it. */
	public int getDepth() {
		return getLevel();
	}

	public void setDepth(byte depth) {
		setLevel(depth);
	}

	public void setLevel(int level) {
		this.level = level;
		for (TreeNode3 child : this.children) {
			child.setLevel(level + 1);
		}
	}

	public boolean isLeaf() {
		return this.children.isEmpty();
	}

	/** The box the node covers. */
	public BoundingBox getTarget() {
		return this.target;
	}

	/** The box to test the node with; by default its target. */
	public BoundingBox resolveTarget(boolean lookExpensive) {
		return getTarget();
	}

	/** The length of the diagonal of the target box. */
	public double getExtent() {
		if (!BoundingBox.isValid(this.target)) {
			return 0.0;
		}
		double w = this.target.getWidth();
		double h = this.target.getHeight();
		double d = this.target.getDepth();
		return Math.sqrt(w * w + h * h + d * d);
	}

	public BoundingBox getBounds() {
		return this.target;
	}

	/**
	 * @param withElements include the bounds of the elements held below the node
	 * @return the bounds of the node
	 */
	public BoundingBox getBounds(boolean withElements) {
		if (!withElements) {
			return this.target;
		}
		BoundingBox box = new BoundingBox();
		if (BoundingBox.isValid(this.target)) {
			box.union(this.target);
		}
		forEachElement(e -> {
			BoundingBox b = e.getBounds();
			if (BoundingBox.isValid(b)) {
				box.union(b);
			}
		});
		for (TreeNode3 child : this.children) {
			BoundingBox b = child.getBounds(true);
			if (BoundingBox.isValid(b)) {
				box.union(b);
			}
		}
		return box;
	}

	/** Puts an element into this node. */
	public void visit(Child node) {
		if (!this.entries.contains(node)) {
			this.entries.add(node);
		}
		if (!this.updating) {
			recompute();
		}
	}

	/** Starts a batch of changes: the target is recomputed once, by {@link #recompute()}. */
	public void beginUpdate() {
		this.updating = true;
	}

	/** Makes the target cover the elements and the child nodes again; ends a batch of changes. */
	public void recompute() {
		this.updating = false;
		BoundingBox box = getBounds(true);
		if (BoundingBox.isValid(box)) {
			this.target = box;
		}
	}

	/**
	 * The results of the data items below this node that pass the filter, in the nodes whose box the evaluator
	 * accepts; every {@code step}-th item of a node.
	 *
	 * @param into      where to add them; a new list if null
	 * @param transform moves the boxes before they are scored; none if null
	 * @param cached    score the nodes by the box {@link #resolveTarget(boolean)} keeps, where they keep one
	 */
	public List<Result> collectResults(Evaluator evaluator, List<Result> into, Predicate<Child> filter, int step,
			Matrix4 transform, boolean cached) {
		List<Result> results = into != null ? into : new ArrayList<>();
		BoundingBox box = resolveTarget(cached);
		if (transform != null && BoundingBox.isValid(box)) {
			box = box.transformed(transform);
		}
		if (!evaluator.accepts(box, getExtent(), scoreThreshold)) {
			return results;
		}
		int index = 0;
		for (Child child : new ArrayList<>(this.entries)) {
			if (child instanceof DataItem item && (filter == null || filter.test(child))
					&& index++ % Math.max(step, 1) == 0) {
				results.add(new Result(item));
			}
		}
		for (TreeNode3 child : new ArrayList<>(this.children)) {
			child.collectResults(evaluator, results, filter, step, transform, cached);
		}
		return results;
	}

	/** Runs the action on the elements held by this node. */
	public void forEachElement(Consumer<? super Child> action) {
		for (Child child : new ArrayList<>(this.entries)) {
			action.accept(child);
		}
	}

	/**
	 * Visits this node and the nodes below it, depth first. The nodes below a node are visited
	 * only when the visitor returns true for it.
	 */
	public void scan(Predicate<TreeNode3> visitor) {
		if (visitor.test(this)) {
			for (TreeNode3 child : new ArrayList<>(this.children)) {
				child.scan(visitor);
			}
		}
	}

	/** Runs the action on the nodes one level below this one. */
	public void forEachChild(Consumer<? super TreeNode3> action) {
		for (TreeNode3 child : new ArrayList<>(this.children)) {
			action.accept(child);
		}
	}

	/** The number of data points the node holds itself. */
	@Override
	public int size() {
		return collectItems(point -> point).size();
	}

	/** Drops the data points the node holds and their values. */
	@Override
	public void clear() {
		this.entries.removeIf(DataItem.class::isInstance);
		this.values = null;
	}

	@Override
	public String getName() {
		return this.label;
	}

	@Override
	public List<DataItem> collectItems(Function<DataItem, DataItem> factory) {
		List<DataItem> items = new ArrayList<>();
		for (Child child : new ArrayList<>(this.entries)) {
			if (child instanceof DataItem item) {
				items.add(factory.apply(item));
			}
		}
		return items;
	}

	@Override
	public float[] getValues() {
		return this.values;
	}

	@Override
	public void setValues(float[] values) {
		this.values = values;
	}

	/** The distance from the camera of the owner's settings to the node's bounds; 0 without an owner. */
	@Override
	public double getDistance() {
		if (this.owner == null) {
			return 0.0;
		}
		Matrix4 viewToWorld = CameraModel.viewMatrix(this.owner.getContext(), null, true);
		return getBounds(true).distanceTo(viewToWorld.m03, viewToWorld.m13, viewToWorld.m23);
	}

	/** A tree node keeps no GPU buffers. */
	@Override
	public gpu.ResourceHandler<?> getHandler() {
		return null;
	}

	/** The bounds of the node with what it holds; the elements' bounds are in the world. */
	@Override
	public BoundingBox getShape(boolean world) {
		return getBounds(true);
	}
}
