package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
	private List<DataItem> data = Collections.emptyList();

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

	/**
	 * The centre of the path, where it ends in its cross-section.
	 */
	public Point32 getEnd() {
		return new Point32(center);
	}

	public Node getNode() {
		return node;
	}

	double getRadius() {
		return radius;
	}

	/**
	 * Attaches the samples the path was found in.
	 */
	public void attach(List<DataItem> samples) {
		this.data = samples != null ? new ArrayList<DataItem>(samples) : Collections.<DataItem>emptyList();
	}
}
