package unnamed;

import binding.BindItem;
import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

/** The storage shared by the point-cloud nodes: its working arrays, and the sampling of their points. */
public final class NodeStorage {

	private NodeStorage() {
	}

	/**
	 * The points of a render region's job that pass the region's clips.
	 *
	 * @param settings the document whose points are taken: none when the job is another's (null: any)
	 * @param step     every how many points of a node one is taken
	 * @param box      only the points in this box (null: anywhere)
	 * @param limit    the most points returned (0: no limit)
	 * @param factory  makes each returned point from the stored one
	 * @param filter   only the points it passes (null: all)
	 */
	public static List<DataItem> collect(RenderRegion region, ElementSettings settings, int step, BoundingBox box,
			int limit, Function<DataItem, DataItem> factory, Predicate<DataItem> filter) {
		List<DataItem> result = new ArrayList<>();
		RenderJob job = region.getJob();
		if (job == null || settings != null && job.getSettings() != null && job.getSettings() != settings) {
			return result;
		}
		job.getTree().visitAll(node -> {
			if (node instanceof Sized) {
				List<DataItem> items = ((Sized) node).collectItems(factory);
				for (int i = 0; i < items.size() && (limit <= 0 || result.size() < limit); i += Math.max(1, step)) {
					DataItem item = items.get(i);
					Point32 p = item.getPosition();
					if (region.contains(p) && (box == null || box.distanceTo(p.x, p.y, p.z) == 0.0)
							&& (filter == null || filter.test(item))) {
						result.add(item);
					}
				}
			}
			return true;
		});
		return result;
	}

	/**
	 * The points of the nodes that every binding of {@code include} and of {@code exclude} passes.
	 *
	 * @param settings the document whose coordinates the points are tested in when {@code local} is set
	 * @param step     every how many points one is taken
	 * @param local    test the points in the document's coordinates rather than in the world
	 * @param offset   the index of the first point taken of each node
	 * @param region   only the points in this box (null: anywhere)
	 * @param limit    the most points returned (0: no limit)
	 * @param factory  makes each returned point from the stored one
	 * @param filter   only the points it passes (null: all)
	 */
	public static List<DataItem> sample(List<BindItem> include, List<Sized> sources, List<BindItem> exclude,
			ElementSettings settings, int step, boolean local, int offset, BoundingBox region, int limit,
			Function<DataItem, DataItem> factory, Predicate<DataItem> filter) {
		List<DataItem> result = new ArrayList<>();
		for (Sized source : sources) {
			List<DataItem> items = source.collectItems(factory);
			for (int i = offset; i < items.size() && (limit <= 0 || result.size() < limit); i += Math.max(1, step)) {
				DataItem item = items.get(i);
				Point32 p = local ? new Point32(CameraModel.project(new Vector3(item.getPosition()), settings))
						: item.getPosition();
				if ((region == null || region.distanceTo(p.x, p.y, p.z) == 0.0) && (filter == null || filter.test(item))
						&& include.stream().allMatch(b -> b.accepts(p)) && exclude.stream().allMatch(b -> b.accepts(p))) {
					result.add(item);
				}
			}
		}
		return result;
	}
}
