package unnamed;

import java.util.List;

import geometry.Point33;
import geometry.Vector3;

/** Normals of point sets. */
public final class Normal3Helper {

	private Normal3Helper() {
	}

	/**
	 * The unit normal of the plane through the first three points, by the right-hand rule.
	 *
	 * @return null when there are fewer than three points or they lie on a line
	 */
	public static Vector3 normalOf(List<Point33> points) {
		if (points == null || points.size() < 3) {
			return null;
		}
		Point33 a = points.get(0);
		Vector3 n = GeomUtil.cross(GeomUtil.subtract(points.get(1), a), GeomUtil.subtract(points.get(2), a));
		if (n.lengthSquared() == 0.0) {
			return null;
		}
		n.normalize();
		return n;
	}
}
