package unnamed;

import java.util.List;

import geometry.Point32;

/**
 * Picking on the screen: finds the point or edge nearest to a mouse position. The points are
 * display points (x and y in pixels of the view, as the elements' display and view point lists
 * give them); a point or edge counts only within the given distance in pixels.
 */
public final class HitTester {

	private HitTester() {
	}

	/**
	 * The index of the vertex nearest to the mouse position, or -1 if none is within maxDistance.
	 *
	 * @param nearest true for the nearest vertex, false for the first one within maxDistance
	 */
	public static int findNearestVertex(int x, int y, List<Point32> points, Point32 exclude, boolean nearest,
			Canvas canvas, double maxDistance) {
		return nearestPoint(x, y, points, exclude, nearest, maxDistance);
	}

	/**
	 * The index of the edge of the closed outline nearest to the mouse position (edge i runs from
	 * point i to point i + 1), or -1 if none is within maxDistance.
	 *
	 * @param exclude a point whose edges are not picked, or null
	 */
	public static int findNearestEdge(int x, int y, List<Point32> points, Point32 exclude, Canvas canvas,
			double maxDistance) {
		if (points == null || points.size() < 2) {
			return -1;
		}
		int n = points.size();
		int best = -1;
		double bestDistance = maxDistance;
		for (int i = 0; i < n; i++) {
			Point32 a = points.get(i);
			Point32 b = points.get((i + 1) % n);
			if (a == null || b == null || a.equals(exclude) || b.equals(exclude)) {
				continue;
			}
			double d = segmentDistance(x, y, a.x, a.y, b.x, b.y);
			if (d <= bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}

	private static int nearestPoint(int x, int y, List<Point32> points, Point32 exclude, boolean nearest,
			double maxDistance) {
		if (points == null) {
			return -1;
		}
		int best = -1;
		double bestDistance = maxDistance;
		for (int i = 0; i < points.size(); i++) {
			Point32 p = points.get(i);
			if (p == null || p.equals(exclude)) {
				continue;
			}
			double d = Math.hypot(p.x - x, p.y - y);
			if (d <= bestDistance) {
				if (!nearest) {
					return i;
				}
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}

	private static double segmentDistance(double x, double y, double ax, double ay, double bx, double by) {
		double dx = bx - ax;
		double dy = by - ay;
		double len2 = dx * dx + dy * dy;
		double t = len2 == 0.0 ? 0.0 : Math.max(0.0, Math.min(1.0, ((x - ax) * dx + (y - ay) * dy) / len2));
		return Math.hypot(ax + t * dx - x, ay + t * dy - y);
	}
}
