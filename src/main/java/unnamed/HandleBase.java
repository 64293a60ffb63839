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

	/** Makes the anchor the target of the handles' transform in the mode, drawn in the style. */
	public void apply(Anchor anchor, RenderMode mode, int style) {
		EditState state = EditState.current();
		state.kind = mode;
		state.style = style;
		state.setTarget(anchor);
	}

	/**
	 * Ends the drag with the given id on the anchor: with {@code finish}, the drag's transform is applied to the
	 * anchor. A drag that is not the current one is left alone.
	 */
	public static void apply(Anchor anchor, int id, boolean finish) {
		HandleState state = HandleState.current();
		if (state == null || state.getId() != id) {
			return;
		}
		if (finish && state.getTransform() != null && anchor instanceof Element2 element) {
			element.applyTransform(state.getTransform());
		}
		EditState.current().setTarget(null);
	}

	/** Starts a transform of the anchor along or about the axis by the value, in the state. */
	public abstract void apply(Anchor anchor, Vector3 axis, double value, HandleState state);
}
