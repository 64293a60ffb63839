/*
 * Wraps a spatial tree of attachments rooted at a SumTree and answers visibility queries against
 * it. collectVisible first scores the active session's matching attachments, or those of its Bone
 * payload, into the result sets. It then lets the root sum scores over the tree down to a depth
 * chosen by findDepthLimit, which keeps the element count within nodeBudget. The result pairs the
 * highlighted attachments with an array of 1024 parent sets, which JobRunner consumes. Every node
 * made through createNode is recorded in nodeCounts, and addShapesTo reads that map to draw a red
 * box for each valid leaf.
 */
package unnamed;

import annotations.NonNull;
import geometry.Matrix4;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;

public class SpatialView implements Viewport {
	/**
	 * Element budget that collectVisible passes to findDepthLimit.
	 */
	public static int nodeBudget = 100000;
	public static final double defaultScale = 2;
	public static final int defaultLimit = 1000;
	public static final double unitScale = 1.0;

	@Override
	public double getWeight() {
		return weight;
	}

	private double weight = 1.0;
	private SumTree root;

	@Override
	public ElementSettings getContext() {
		return context;
	}

	@Override
	public void setContext(ElementSettings context) {
		this.context = context;
	}

	private ElementSettings context;
	/**
	 * Each node created through createNode is entered here with 0; only the keys are read in this
	 * class.
	 */
	private Map<TreeNode3, Integer> nodeCounts = new ConcurrentHashMap<TreeNode3, Integer>();

	@NonNull
	private final Function<BoundingBox, TreeNode3> nodeFactory = SumTree
			.factory();

	public SpatialView(BoundingBox bounds, double weight,
			ElementSettings context) {
		this.weight = weight;
		this.context = context;
		// The bounds are expanded by the weight first; if expand returns null, no root is set and
		// collectVisible returns null.
		BoundingBox expanded = Viewport.expand(bounds, this.weight);
		if (expanded != null)
			setRoot(createNode(expanded));
	}

	public SpatialView(List<Child> elements, double weight,
			ElementSettings context) {
		this.weight = weight;
		this.context = context;
		insertAll(elements, true);
	}

	@Override
	public TreeNode3 getRoot() {
		return root;
	}

	@Override
	public TreeNode3 setRoot(TreeNode3 newRoot) {
		if (!(newRoot instanceof SumTree))
			return null;
		root = (SumTree) newRoot;
		root.setParent((TreeNode3) null);
		root.setDepth((byte) 0);
		root.recompute();
		return root;
	}

	@Override
	public TreeNode3 createNode(BoundingBox bounds) {
		TreeNode3 n = nodeFactory.apply(bounds);
		n.setViewport(this);
		nodeCounts.put(n, 0);
		return n;
	}

	public void addElements(Collection<Attachment> elements) {
		// Locks on this view and calls beginUpdate on the root before inserting; the root must
		// already exist.
		synchronized (this) {
			root.beginUpdate();
			for (Attachment e : elements) {
				insert(e, true);
			}
		}
	}

	/**
	 * Returns null when there is no root, no query or no query source.
	 */
	public Pair<Set<Attachment>, Set<Attachment>[]> collectVisible(Query q) {
		if (root != null && q != null && q.getSource() != null) {
			Evaluator filter = q.getSource().createEvaluator(context);
			@SuppressWarnings("unchecked")
			Set<Attachment>[] parents = new HashSet[1024];
			Set<Attachment> highlight = new HashSet<Attachment>();
			int totalHighlights = 0;
			int limit = findDepthLimit(nodeBudget);
			List<Attachment> activeEditElements = new ArrayList<Attachment>();
			Attachment active = ActiveSession.getActive();
			// The active session contributes only when its settings object is this view's own
			// instance, compared by identity.
			if (active != null && active.getContext() == context) {
				Payload2 payload = active.getPayload();
				if (payload instanceof Bone)
					((Bone) payload)
							.forEachAttachment((part) -> {
								if (part.matches(q))
									activeEditElements.add(part);
							});
				else if (active.matches(q))
					activeEditElements.add(active);
			}
			if (!CollectionUtil.isEmpty(activeEditElements))
				for (Attachment e : activeEditElements)
					totalHighlights = SumTree.addNodeScore(e, true, filter,
							parents, highlight, totalHighlights);
			// The highlight set and parent sets already hold the active-edit scores, and the tree
			// walk adds its results to the same sets.
			return collectInto(filter, new ObjectFilter(this, q), limit,
					parents, highlight);
		}
		return null;
	}

	/**
	 * Fills the given sets in place and returns those same instances as a pair.
	 */
	public Pair<Set<Attachment>, Set<Attachment>[]> collectInto(
			Evaluator filter, Predicate<Child> q, int limit,
			@NonNull Set<Attachment>[] parentSet, @NonNull Set<Attachment> res) {
		root.sumScores(filter, q, parentSet, res, limit, 0);
		return new Pair<Set<Attachment>, Set<Attachment>[]>(res, parentSet);
	}

	// Walks the tree level by level and returns the depth of the last level
	// whose cumulative element count stays within maxElements.
	public int findDepthLimit(int maxElements) {
		// A missing root imposes no depth limit.
		if (root == null)
			return Integer.MAX_VALUE;
		Flag limitReached = new Flag(false);
		List<TreeNode3> queue = new ArrayList<TreeNode3>();
		queue.add(this.root);
		// Stays at MIN_VALUE when the root level alone exceeds the budget. With a budget of 100
		// and levels holding 30, 60 and 20 elements, the totals are 30, then 90, then 110; the
		// third level overflows, so the second level's depth is returned. If the tree runs out
		// within budget, the deepest level's depth is returned.
		int level = Integer.MIN_VALUE;
		Accumulator totalElements = new Accumulator(0);
		while (true) {
			if (limitReached.get())
				break;
			if (CollectionUtil.isEmpty(queue)) {
				limitReached.set(true);
				break;
			}
			int depth = queue.get(0).getDepth();
			Accumulator levelElements = new Accumulator(0);
			for (TreeNode3 tn : queue) {
				if (limitReached.get())
					break;
				// The budget is checked per element, so scanning stops partway through a level
				// once it is exceeded, and that partial level is never added to the total.
				tn.forEachElement((e) -> {
					if (!limitReached.get() && e instanceof Attachment) {
						levelElements.add(((Attachment) e).getElementCount());
						if (totalElements.get() + levelElements.get() > maxElements)
							limitReached.set(true);
					}
				});
			}
			if (limitReached.get())
				break;
			totalElements.add(levelElements.get());
			level = depth;
			List<TreeNode3> newQueue = new ArrayList<TreeNode3>();
			for (TreeNode3 tn : queue)
				tn.forEachChild((node) -> {
					if (node != null)
						newQueue.add(node);
				});
			queue = newQueue;
		}
		return level;
	}

	public List<Result> collectFrom(int xres, int yres, Query qR, Evaluator qE,
			Predicate<Child> filter, double zoomFactor, int downscale, Matrix4 m,
			boolean cache) {
		// Derives an evaluator for the given resolution and zoom before the root collects results
		// with it.
		qE = qE
				.derive(xres, yres, context,
						zoomFactor);
		return root.collectResults(qE, null, filter, downscale, m, cache);
	}

	@SuppressWarnings("unused")
	private static final List<Geometry> whiteShapes = ShapeFactory
			.createBox(1.0, Color.WHITE);

	/**
	 * One unit box geometry list shared by every leaf box that addShapesTo builds.
	 */
	private static final List<Geometry> redShapes =

	ShapeFactory.createBox(1.0, Color.RED);

	/**
	 * Each leaf with valid bounds gets a unit box translated to the leaf's center and scaled by
	 * its sizes. The box is wrapped in a BranchGroup with ALLOW_DETACH, so it can later be removed
	 * from the live scene graph.
	 */
	public void addShapesTo(Group group) {
		for (Map.Entry<TreeNode3, Integer> cell : nodeCounts.entrySet()) {
			TreeNode3 node = cell.getKey();

			BoundingBox bounds = node.getBounds();
			if (!BoundingBox.isValid(bounds) || !node.isLeaf())
				continue;
			Appearance appearance = new Appearance();
			Shape3D primitive = new Shape3D();
			ShapeFactory.addGeometries(primitive, redShapes);
			primitive.setAppearance(appearance);
			Transform3D transformT = new Transform3D();
			transformT.setTranslation((new geometry.Vector3(bounds.getCenter())));
			transformT.setScale((new geometry.Vector3(bounds.getSizeX(),
					bounds.getSizeY(), bounds.getSizeZ())));
			TransformGroup transform = new TransformGroup();
			transform.setTransform(transformT);
			transform.addChild(primitive);
			BranchGroup content = new BranchGroup();
			content.setCapability(BranchGroup.ALLOW_DETACH);
			content.addChild(transform);
			group.addChild(content);
		}
	}
}
