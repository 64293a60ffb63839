package unnamed;

import geometry.Controller;
import geometry.Normal3;
import geometry.Point3;
import geometry.Point32;
import geometry.Point33;
import geometry.Vector3;

/**
 * Static helpers on points and vectors: sums and differences, products, distances, directions,
 * projections and intersections with planes, and angle conversions.
 * Points and vectors are read through {@link Point3}, so any precision is accepted.
 */
public final class GeomUtil {

	/** Below this length a vector is taken as zero. */
	private static final double EPSILON = 1e-12;

	private GeomUtil() {
	}

	/** The origin as a new vector. */
	public static Document2.Vector3 getOrigin() {
		return new Document2.Vector3();
	}

	/** The x axis as a new vector. */
	public static Vector3 xAxis() {
		return new Vector3(1.0, 0.0, 0.0);
	}

	/** The y axis as a new vector. */
	public static Vector3 yAxis() {
		return new Vector3(0.0, 1.0, 0.0);
	}

	/** The z axis as a new vector. */
	public static Vector3 zAxis() {
		return new Vector3(0.0, 0.0, 1.0);
	}

	/** The point moved by the vector. */
	public static Point32 add(Point3 p, Point3 v) {
		return offset(p, v, 1.0);
	}

	/** The point moved back by the vector. */
	public static Point32 subtract(Point3 p, Controller v) {
		return offset(p, v, -1.0);
	}

	/** The vector a - b, from b to a. */
	public static Vector3 subtract(Point3 a, Point3 b) {
		return new Vector3(a.x() - b.x(), a.y() - b.y(), a.z() - b.z());
	}

	/**
	 * The vector from the first point to the second.
	 *
	 * @return null when a point is missing
	 */
	public static Vector3 relativeVector(Point3 from, Point3 to) {
		if (from == null || to == null) {
			return null;
		}
		return subtract(to, from);
	}

	/** The point moved by distance along the direction. */
	public static Point32 offset(Point3 p, Point3 direction, double distance) {
		return new Point32(p.x() + distance * direction.x(), p.y() + distance * direction.y(),
				p.z() + distance * direction.z());
	}

	public static double dot(Point3 a, Point3 b) {
		return a.x() * b.x() + a.y() * b.y() + a.z() * b.z();
	}

	/** The cross product a x b. */
	public static Vector3 cross(Point3 a, Point3 b) {
		return new Vector3(a.y() * b.z() - a.z() * b.y(), a.z() * b.x() - a.x() * b.z(),
				a.x() * b.y() - a.y() * b.x());
	}

	public static double distance(Point3 a, Point3 b) {
		double dx = a.x() - b.x();
		double dy = a.y() - b.y();
		double dz = a.z() - b.z();
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public static Point32 midpoint(Point32 a, Point32 b) {
		return new Point32(0.5 * (a.x + b.x), 0.5 * (a.y + b.y), 0.5 * (a.z + b.z));
	}

	public static Point33 midpoint(Point33 a, Point33 b) {
		return new Point33(0.5f * (a.x + b.x), 0.5f * (a.y + b.y), 0.5f * (a.z + b.z));
	}

	/**
	 * The unit direction from one point to another.
	 *
	 * @return null when the points coincide
	 */
	public static Normal3 direction(Point3 from, Point3 to) {
		Vector3 d = subtract(to, from);
		return d.length() < EPSILON ? null : new Normal3(d);
	}

	/**
	 * Where the line through a point along a direction meets the plane through the plane point with
	 * the given normal.
	 *
	 * @return null when the line runs parallel to the plane
	 */
	public static Point32 intersectPlane(Point3 planePoint, Point3 planeNormal, Point3 linePoint, Point3 lineDirection) {
		return intersect(linePoint, lineDirection, planePoint, planeNormal, false);
	}

	/**
	 * Where the line through a point along a direction meets the plane through the plane point with
	 * the given normal.
	 *
	 * @param forwardOnly whether only the half line ahead of the point counts (a ray)
	 * @return null when the line runs parallel to the plane, or the ray points away from it
	 */
	public static Point32 intersect(Point3 linePoint, Point3 lineDirection, Point3 planePoint, Point3 planeNormal,
			boolean forwardOnly) {
		double denominator = dot(lineDirection, planeNormal);
		if (Math.abs(denominator) < EPSILON) {
			return null;
		}
		double t = dot(subtract(planePoint, linePoint), planeNormal) / denominator;
		if (forwardOnly && t < 0.0) {
			return null;
		}
		return offset(linePoint, lineDirection, t);
	}

	/** An angle in radians as degrees from 0 up to 360, for display. */
	public static double toDisplayAngle(double radians) {
		double degrees = Math.toDegrees(radians) % 360.0;
		return degrees < 0.0 ? degrees + 360.0 : degrees;
	}

	/** An angle in radians brought into the range from -pi (excluded) to pi, for a rotation. */
	public static double toRotationAngle(double radians) {
		double angle = Math.IEEEremainder(radians, 2.0 * Math.PI);
		return angle <= -Math.PI ? angle + 2.0 * Math.PI : angle;
	}
}
