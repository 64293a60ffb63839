package unnamed;

import geometry.Point32;
import geometry.Vector3;

/**
 * Hit tests of a line, given by two points, against the parts of a handle.
 */
public final class Intersections {

	private Intersections() {
	}

	/**
	 * Where the line from start through end crosses the plane of the ring (centre and axis) within
	 * the band around the ring's radius.
	 *
	 * @param width       the width of the band
	 * @param forwardOnly whether only the part of the line from start towards end counts
	 * @param share       the share of the width that the band reaches to each side of the radius
	 * @return the point on the ring's plane, or null when the line misses the band
	 */
	public static Point32 ringHit(Point32 center, Vector3 axis, double radius, double width, Point32 start,
			Point32 end, boolean forwardOnly, double share) {
		Vector3 direction = GeomUtil.subtract(end, start);
		Point32 hit = GeomUtil.intersect(start, direction, center, axis, forwardOnly);
		if (hit == null) {
			return null;
		}
		double offRing = Math.abs(GeomUtil.distance(center, hit) - radius);
		return offRing <= width * share ? hit : null;
	}
}
