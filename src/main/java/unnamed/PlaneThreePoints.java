package unnamed;

import geometry.Point3;
import geometry.Point33;
import geometry.Vector3;

/** The plane through three points. */
public class PlaneThreePoints implements ImplicitSurface {

	private final Point33 origin;
	private final Vector3 normal;

	public PlaneThreePoints(Point33 a, Point33 b, Point33 c) {
		this.origin = new Point33(a);
		Vector3 n = GeomUtil.cross(GeomUtil.subtract(b, a), GeomUtil.subtract(c, a));
		double length = n.length();
		if (length > 0.0) {
			n.scale(1.0 / length);
		}
		this.normal = n;
	}

	@Override
	public boolean isValid() {
		return this.normal.lengthSquared() > 0.0;
	}

	/* The distance from the plane, positive on the side the normal points to. */
	private double signedDistance(double x, double y, double z) {
		return (x - this.origin.x) * this.normal.x + (y - this.origin.y) * this.normal.y
				+ (z - this.origin.z) * this.normal.z;
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		return Math.abs(signedDistance(x, y, z));
	}

	/** Whether the plane passes through the box: its corners don't all lie on one side. */
	@Override
	public boolean intersects(BoundingBox box) {
		if (!isValid() || !BoundingBox.isValid(box)) {
			return false;
		}
		boolean below = false;
		boolean above = false;
		for (Point3 corner : box.getCorners(false)) {
			double d = signedDistance(corner.x(), corner.y(), corner.z());
			below |= d <= 0.0;
			above |= d >= 0.0;
		}
		return below && above;
	}
}
