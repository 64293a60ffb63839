package unnamed;

import geometry.Point32;
import geometry.Vector3;

/**
 * How a node of a spatial tree lies as seen from a viewpoint: whether it has a position, whether
 * it lies in one direction from the viewpoint (not around it), and the angle it spans there.
 */
public class Evaluation {
	private final double positionScore;
	private final double directionScore;
	private final double alignment;

	/**
	 * @param viewpoint the place the node is seen from
	 * @param toCenter  the vector from the viewpoint to the centre of the node
	 * @param bounds    the bounds of the node
	 * @param level     the depth of the node in its tree
	 */
	public Evaluation(Point32 viewpoint, Vector3 toCenter, BoundingBox bounds, int level) {
		if (!BoundingBox.isValid(bounds)) {
			this.positionScore = -1.0;
			this.directionScore = -1.0;
			this.alignment = 0.0;
			return;
		}
		double distance = toCenter.length();
		this.positionScore = distance;
		double outside = bounds.distanceTo(viewpoint.x, viewpoint.y, viewpoint.z);
		this.directionScore = outside > 0.0 ? outside : -1.0;
		double radius = 0.5 * bounds.getSize().distance(new Point32());
		this.alignment = 2.0 * Math.atan2(radius, distance);
	}

	/** The distance from the viewpoint to the centre of the node; negative when the node has no bounds. */
	public double getPositionScore() {
		return positionScore;
	}

	/** The distance from the viewpoint to the node's box; negative when the viewpoint lies inside it. */
	public double getDirectionScore() {
		return directionScore;
	}

	/** The angle (radians, 0 to pi) that the node's bounding sphere spans at the viewpoint. */
	public double getAlignment() {
		return alignment;
	}
}
