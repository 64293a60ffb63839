package unnamed;

import geometry.Point32;
import geometry.Vector3;

/**
 * A path found in a cross-section: the centre of a circular run of points in the plane of a
 * frame, the radius of the run, the direction the path takes (the normal of the plane) and the
 * angle of its centre about the frame's origin, from the frame's x axis.
 */
public class Path2 {
	/** The angle of the centre about the frame's origin, in radians. */
	public final double angle;
	private final Point32 center;
	private final double radius;
	private final Node node;

	/**
	 * Where a path runs.
	 */
	public static final class Node {
		private final Vector3 direction;

		Node(Vector3 direction) {
			this.direction = direction;
		}

		/**
		 * The direction the path takes.
		 */
		public Vector3 getPosition() {
			return new Vector3(direction);
		}
	}

	Path2(Point32 center, double radius, Vector3 direction, double angle) {
		this.center = new Point32(center);
		this.radius = radius;
		this.angle = angle;
		this.node = new Node(new Vector3(direction));
	}

	public double getX() {
		return center.x;
	}

	public double getY() {
		return center.y;
	}

	public double getZ() {
		return center.z;
	}

	public Node getNode() {
		return node;
	}

	double getRadius() {
		return radius;
	}
}
