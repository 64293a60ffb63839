package unnamed;

import geometry.Point3;
import geometry.Point32;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a scene element of the points picked in a walk over grid cells: {@link #run()} keeps the picked points that
 * lie within the limit and hangs a node with their bounds under each root; {@link #create} makes the element that
 * holds them.
 */
public class PointTraversal {

	/** The nodes the bounds of the points are hung under. */
	public List<TreeNode3> roots = new ArrayList<>();
	/** How the cells were walked ({@link Slice#DEFAULT}: as they are). */
	public int mode = Slice.DEFAULT;
	/** The picked points; null when there are none. */
	public Point3[] selection;

	private final BoundingBox limit;

	/**
	 * @param limit only the points in this box are kept (null: all)
	 */
	public PointTraversal(BoundingBox limit) {
		this.limit = limit;
	}

	public void run() {
		if (selection == null) {
			return;
		}
		List<Point3> kept = new ArrayList<>();
		BoundingBox bounds = new BoundingBox();
		for (Point3 p : selection) {
			if (limit == null || limit.distanceTo(p.x(), p.y(), p.z()) == 0.0) {
				kept.add(p);
				bounds.include(p);
			}
		}
		selection = kept.isEmpty() ? null : kept.toArray(new Point3[0]);
		if (selection != null) {
			for (TreeNode3 root : roots) {
				root.addChild(new TreeNode3(bounds));
			}
		}
	}

	/**
	 * The element of the points: a group through them, without a radius.
	 *
	 * @param finish whether its bounds are computed at once
	 */
	public Attachment create(boolean enabled, AppContext appContext, ElementSettings settings, boolean finish,
			boolean closed) {
		List<Point32> points = new ArrayList<>();
		for (Point3 p : selection) {
			points.add(new Point32(p.x(), p.y(), p.z()));
		}
		Group2 group = new Group2(appContext, settings);
		group.setMembers(points, 0.0f);
		group.setEnabled(enabled);
		group.setClosed(closed);
		if (finish) {
			group.finish();
		}
		return group;
	}
}
