package unnamed;

import geometry.Normal3;
import geometry.Point32;

/**
 * What a pick hit: the name of the part, the point hit, the direction there (the axis of a handle
 * ring, the normal of a surface), the centre of the part and the distance of the hit.
 */
public class HitResult {
	public final String name;
	public final Normal3 direction;
	public final Point32 point;
	public final Point32 center;

	public HitResult(String name, Normal3 axis, Point32 hitPoint, Point32 center, double distance) {
		this.name = name;
		this.direction = axis;
		this.point = hitPoint;
		this.center = center;
	}

	public String getName() {
		return name;
	}

	public Normal3 getAxis() {
		return direction;
	}

	public Point32 getHitPoint() {
		return point;
	}

	public Point32 getCenter() {
		return center;
	}
}
