package unnamed;

import geometry.Point32;

/** One data point: a position with a color. */
public interface DataItem {

	Point32 getPosition();

	/** The color as packed RGB. */
	int getColor();

	default double getX() {
		return getPosition().x;
	}

	default double getY() {
		return getPosition().y;
	}

	default double getZ() {
		return getPosition().z;
	}

	/** The distance from the origin. */
	default double getDistance() {
		Point32 p = getPosition();
		return Math.sqrt(p.x * p.x + p.y * p.y + p.z * p.z);
	}

	/** The longitude seen from the origin, in radians. */
	default double getLon() {
		Point32 p = getPosition();
		return Math.atan2(p.y, p.x);
	}

	/** The latitude seen from the origin, in radians. */
	default double getLat() {
		double d = getDistance();
		return d == 0.0 ? 0.0 : Math.asin(getPosition().z / d);
	}
}
