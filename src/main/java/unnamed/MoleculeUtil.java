package unnamed;

import geometry.Point33;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Joins chains of points with a radius ({@link Group2}) that continue one another.
 */
public final class MoleculeUtil {

	private MoleculeUtil() {
	}

	/**
	 * The points of {@code second}, in the world, ordered to continue {@code first} from its last point,
	 * if the two chains join: an end of each lies within {@code joinDist} times their mean diameter of the other's,
	 * and no more than {@code maxOverlap} percent of the points of {@code second} lie inside the tube of
	 * {@code first}.
	 *
	 * @return the points, or null when the chains do not join
	 */
	public static List<Point33> join(Group2 first, Group2 second, double joinDist, double maxOverlap) {
		List<Point33> a = first.getPoints(true);
		List<Point33> b = second.getPoints(true);
		if (a.isEmpty() || b.isEmpty()) {
			return null;
		}
		double reach = joinDist * 0.5 * (first.getSize(true) + second.getSize(true));
		Point33 aEnd = a.get(a.size() - 1);
		boolean reverse = b.get(0).distance(aEnd) > b.get(b.size() - 1).distance(aEnd);
		if (Math.min(Math.min(b.get(0).distance(a.get(0)), b.get(0).distance(aEnd)),
				Math.min(b.get(b.size() - 1).distance(a.get(0)), b.get(b.size() - 1).distance(aEnd))) > reach) {
			return null;
		}
		float radius = first.getRadius(true);
		int inside = 0;
		for (Point33 p : b) {
			for (Point33 q : a) {
				if (p.distance(q) <= radius) {
					inside++;
					break;
				}
			}
		}
		if (100.0 * inside / b.size() > maxOverlap) {
			return null;
		}
		List<Point33> parts = new ArrayList<>(b);
		if (reverse) {
			Collections.reverse(parts);
		}
		return parts;
	}
}
