package unnamed;

import javax.swing.SwingUtilities;

import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Matrix4d;

import geometry.Matrix4;

/**
 * The camera of a view: its transform (the view transform of the view's surface), the centre it turns around and its
 * zoom. While it is attached to its view, each change draws the view again.
 */
public class ViewCamera {
	private final Query view;
	private final Document2.Vector3 center = new Document2.Vector3();
	private double zoom = 1.0;
	private boolean attached;

	public ViewCamera(Query view) {
		this.view = view;
	}

	public Transform3D getViewTransform() {
		return new Transform3D(view.getCanvas().getViewTransform());
	}

	/**
	 * Sets the transform of the camera, given in the view of a model (in the world for null).
	 *
	 * @param animate move there step by step; the view moves at once
	 */
	public void setRotation(Document2.Matrix3 transform, CameraModel relativeTo, boolean animate) {
		Matrix4d matrix = new Matrix4d(transform);
		if (relativeTo != null) {
			Matrix4d toWorld = CameraModel.viewMatrix(relativeTo, null, true);
			toWorld.mul(matrix);
			matrix = toWorld;
		}
		view.getCanvas().setViewTransform(new Matrix4(matrix), null, animate);
		changed();
	}

	/** The centre, in the view of a model (in the world for null). */
	public Document2.Vector3 getCenter(CameraModel model) {
		if (model == null) {
			return new Document2.Vector3(center);
		}
		return new Document2.Vector3(model.toViewCoordinates(center.x, center.y, center.z, true));
	}

	/** Sets the centre, given in the view of a model (in the world for null). */
	public void setCenter(Document2.Vector3 point, CameraModel model) {
		center.set(model == null ? point : model.toWorldCoordinates(point.x, point.y, point.z, true));
		changed();
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		changed();
	}

	/** Runs a task once the view shows the camera: after the events waiting now, or at once. */
	public void runAfterUpdate(boolean afterPendingEvents, Runnable task) {
		if (afterPendingEvents) {
			SwingUtilities.invokeLater(task);
		} else {
			task.run();
		}
	}

	public void attach() {
		attached = true;
	}

	public void detach() {
		attached = false;
	}

	private void changed() {
		if (attached) {
			view.repaint();
		}
	}
}
