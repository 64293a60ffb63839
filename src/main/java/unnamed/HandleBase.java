package unnamed;

import geometry.Matrix4;
import geometry.Point2d;
import geometry.Vector3;

/**
 * The base of the handles (gizmos) that turn mouse drags into transforms: a frame, and the size
 * of the handle relative to the view.
 */
public abstract class HandleBase {
	private final Frame2 frame;
	protected final float relativeSize;

	protected HandleBase(Frame2 frame, float relativeSize) {
		this.frame = frame;
		this.relativeSize = relativeSize;
	}

	public Frame2 getFrame() {
		return frame;
	}

	/**
	 * @return the transform that the drag from the first to the second screen point makes, with
	 *         the state updated; the identity when nothing is hit
	 */
	public abstract Matrix4 computeTransform(HandleState state, Canvas canvas, Point2d event1, Point2d event2,
			boolean showX, boolean showY, boolean showZ);

	/** @return the part of the handle under the ray between the screen points, or null */
	public abstract HitResult hitTest(Frame2 frame, CameraModel camera, float scale, Canvas canvas,
			Point2d event1, Point2d event2, boolean showX, boolean showY, boolean showZ);

	/** Starts a transform of the anchor along or about the axis by the value, in the state. */
	public abstract void apply(Anchor anchor, Vector3 axis, double value, HandleState state);
}
