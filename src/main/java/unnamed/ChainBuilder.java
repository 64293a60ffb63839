package unnamed;

import geometry.Point3;
import geometry.Point32;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import scene.BoundsMode;

/**
 * Follows a tube through the points of a render region: from a start point along a direction it takes, step by
 * step, the points of a slab across the direction, finds the tube's circle among them ({@link PathBuilder}) and
 * moves on to its centre. The centres, with the mean radius of the circles, make a {@link Group2}.
 */
public final class ChainBuilder {

	/** Half the width of the window across the tube, in model units. */
	private static final double WINDOW = 1.0;
	/** The length of a step along the tube. */
	private static final double STEP = 0.5 * WINDOW;
	private static final int MAX_STEPS = 200;

	private ChainBuilder() {
	}

	/**
	 * @param angle        the angle of the start about its cross-section, kept on the group (property "angle")
	 * @param mode         the most steps taken (0: up to 200)
	 * @param logFolder    a folder the circles of each step are written to, or null
	 * @param gathered     receives, for the group, the points it was fitted to (the caller clears them)
	 * @param keepStraight whether the direction stays as given, or turns to follow the centres
	 * @param parent       the group the chain is added to, or null
	 * @return the chain, or null when the tube ends at once
	 */
	public static Group2 build(Point3 start, Vector3 direction, double angle, RenderRegion region, int mode,
			Path logFolder, String name, Map<Group2, Sized> gathered, boolean keepStraight, Bone parent) {
		ElementSettings settings = region.getJob() != null ? region.getJob().getSettings() : null;
		Vector3 dir = new Vector3(direction);
		dir.normalize();
		Point32 at = new Point32(start.x(), start.y(), start.z());
		List<Point32> centres = new ArrayList<>();
		centres.add(new Point32(at));
		PointSet points = new PointSet(name);
		double radiusSum = 0.0;
		int steps = mode > 0 ? mode : MAX_STEPS;
		for (int step = 0; step < steps; step++) {
			Point32 ahead = new Point32(at.x + STEP * dir.x, at.y + STEP * dir.y, at.z + STEP * dir.z);
			Frame2 frame = new Frame2().alignedTo(ahead, dir);
			Box2 slab = Box2.of(frame, settings, WINDOW, WINDOW, 0.5 * STEP);
			region.apply(slab, settings, BoundsMode.ISOLATE, 0.0f);
			List<DataItem> slice = NodeStorage.collect(region, null, 1, null, 0, Planar::new, null);
			region.remove(slab);
			PathBuilder paths = PathBuilder.build(frame, 2 * WINDOW, 2 * WINDOW, settings, slice, 0.0, 0.0, WINDOW,
					logFolder, name + "-" + step, true, null, AppSettings3.planeTolerance, AppSettings3.maxGap,
					AppSettings3.maxGap, 3, 0.0);
			Path2 path = paths == null ? null : paths.pathAt(0.0, 0.0);
			if (path == null) {
				break;
			}
			Point32 centre = new Point32(path.getX(), path.getY(), path.getZ());
			if (!keepStraight) {
				dir.sub(centre, at);
				dir.normalize();
			}
			at = centre;
			centres.add(new Point32(centre));
			radiusSum += path.getRadius();
			points.addAll(slice);
		}
		if (centres.size() < 2) {
			return null;
		}
		Group2 group = new Group2(null, settings);
		group.setName(name, false);
		group.setMembers(centres, (float) (radiusSum / (centres.size() - 1)));
		group.setProperty("angle", angle, false);
		group.finish();
		if (parent != null) {
			parent.addElement(group);
		}
		gathered.put(group, points);
		return group;
	}
}
