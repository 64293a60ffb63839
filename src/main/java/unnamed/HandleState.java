package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Vector3;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The state of a drag on a handle (a gizmo): the handle's frame, camera and scale, the axis hit,
 * the points where the drag grabbed, is and was, the rotation axis and angle, and the transform
 * that the drag makes so far.
 */
public class HandleState {
	private static final AtomicInteger ids = new AtomicInteger();
	private static HandleState current;

	private final int id = ids.incrementAndGet();
	public boolean enabled = true;
	public CameraModel camera;
	public float scale = 1.0f;
	public String axisName;
	public Point32 grabPoint;
	public Point32 dragPoint;
	public Point32 lastPoint;
	public Vector3 rotationAxis;
	public double angle;
	private Frame2 frame;
	private Matrix4 transform;

	/** @return the state of the drag going on, or null */
	public static synchronized HandleState current() {
		return current;
	}

	/** @return the state of the drag going on; a new one when there is none */
	public static synchronized HandleState active() {
		if (current == null)
			current = new HandleState();
		return current;
	}

	public int getId() {
		return id;
	}

	public Frame2 getFrame() {
		return frame;
	}

	public void setFrame(Frame2 frame) {
		this.frame = frame;
	}

	public Matrix4 getTransform() {
		return transform;
	}

	public void setTransform(Matrix4 transform) {
		this.transform = transform;
	}
}
