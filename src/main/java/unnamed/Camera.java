package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Point32;

/**
 * A pinhole camera at a centre, looking at a target with an up direction. {@link #project(double, double, double)}
 * gives the world point of a point of the view plane at a distance in front of the camera.
 */
public class Camera {

	private final Point3d center = new Point3d();
	private final Vector3d forward = new Vector3d(0, 0, -1);
	private final Vector3d right = new Vector3d(1, 0, 0);
	private final Vector3d up = new Vector3d(0, 1, 0);
	private Point3d lookAt;
	private boolean mirrorX;
	private boolean mirrorY;

	public void setCenter(Tuple3d center) {
		this.center.set(center);
		if (lookAt != null) {
			configure(lookAt, new Vector3d(up), mirrorX, mirrorY);
		}
	}

	/**
	 * Points the camera.
	 *
	 * @param target the point the camera looks at
	 * @param upDirection the direction that is up in the view
	 * @param mirrorX the view's x axis goes to the camera's left
	 * @param mirrorY the view's y axis goes up (it goes down otherwise, as in an image)
	 */
	public void configure(Tuple3d target, Tuple3d upDirection, boolean mirrorX, boolean mirrorY) {
		this.lookAt = new Point3d(target);
		this.mirrorX = mirrorX;
		this.mirrorY = mirrorY;
		forward.sub(lookAt, center);
		if (forward.lengthSquared() == 0) {
			forward.set(0, 0, -1);
		}
		forward.normalize();
		Vector3d upHint = new Vector3d(upDirection);
		right.cross(forward, upHint);
		if (right.lengthSquared() == 0) {
			right.set(1, 0, 0);
		}
		right.normalize();
		up.cross(right, forward);
		up.normalize();
	}

	/**
	 * The world point of the view-plane point (x to the right, y down as in an image) at {@code depth} in front of
	 * the camera.
	 */
	public Point32 project(double x, double y, double depth) {
		double sx = mirrorX ? -x : x;
		double sy = mirrorY ? y : -y;
		return new Point32(
				center.x + forward.x * depth + right.x * sx + up.x * sy,
				center.y + forward.y * depth + right.y * sx + up.y * sy,
				center.z + forward.z * depth + right.z * sx + up.z * sy);
	}
}
