package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.java3d.View;

import geometry.Direction3;
import geometry.Matrix4;
import geometry.Point2d;
import geometry.Point32;
import geometry.Vector3;

/**
 * Stand-in for the drawing surface of a scene view (the 3D renderer is not part of this build).
 * It does not draw the scene: it keeps the view state that the views, the scene elements and the
 * render workers read and set (the selection shown, the view key and mode name, the options
 * switched on, the projection, labels, fit-to-view, clipping distances and field of view, the view
 * transform and the overlays of its layers), holds
 * the render workers, and repaints when asked.
 */
public class Canvas extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The default horizontal field of view of a Java 3D view, in radians. */
	private static final double FIELD_OF_VIEW = Math.PI / 4.0;

	private static ColorUtil colorUtil;

	private final Query query;
	private final List<Worker> workers = new ArrayList<>();
	private final Cursor2 renderCursor = new Cursor2(this);
	private final Set<String> enabledOptions = new HashSet<>();
	private final Set<Attachment> highlighted = new HashSet<>();
	private final ViewLayers layers = new ViewLayers(this);
	private final TransformGroup viewTransformGroup = new TransformGroup();
	private final Matrix4 viewTransform = MatrixOps.identity();
	private View view;
	private Selection selection;
	private String viewKey = "";
	private Projection projection = Projection.PERSPECTIVE;
	private final Point32 target = new Point32();
	private boolean labelsVisible = true;
	private boolean fitToView;
	private boolean dirty;
	private double frontClipDistance = 0.1;
	private double backClipDistance = 100.0;

	/** @param query the view this surface belongs to */
	public Canvas(Query query) {
		this.query = query;
	}

	/** The colours and appearances that the scene elements are drawn with, shared by the views; made on first use. */
	public static synchronized ColorUtil getColorUtil() {
		if (colorUtil == null) {
			colorUtil = new ColorUtil();
		}
		return colorUtil;
	}

	/** The view this surface belongs to. */
	public Query getQuery() {
		return query;
	}

	/** The view that controls this surface: the one it belongs to. */
	public Query getController() {
		return query;
	}

	/** The layers of the surface: the overlays laid over each document it shows. */
	public ViewLayers getLayers() {
		return layers;
	}

	/** Registers a worker that renders frames for this surface. */
	public void addWorker(Worker worker) {
		synchronized (workers) {
			workers.add(worker);
		}
	}

	/** What the surface draws, which its render workers update. */
	public Cursor2 getRenderCursor() {
		return renderCursor;
	}

	/**
	 * An evaluator of the sizes that boxes of the document of {@code context} take on this surface. The stand-in has
	 * no camera: its eye stands at the world's origin, where a Java 3D view starts.
	 */
	public Evaluator createEvaluator(ElementSettings context) {
		return new Evaluator(getName(), new Point32(), getFieldOfView(), Math.max(getWidth(), 1), 1.0, context);
	}

	/** Whether the surface is shown on screen with a size. */
	public boolean isInitialized() {
		return isDisplayable() && getWidth() > 0 && getHeight() > 0;
	}

	/** Makes the surface ready to be drawn: it paints itself when it is shown. */
	public void initialize() {
		setDirty(true);
	}

	/** Marks the view clean and paints it again. */
	public void refresh() {
		dirty = false;
		repaint();
	}


	public void setDirty(boolean dirty) {
		this.dirty = dirty;
		if (dirty) {
			repaint();
		}
	}

	/** The horizontal field of view, in radians. */
	public double getFieldOfView() {
		return FIELD_OF_VIEW;
	}

	/**
	 * The direction in which a point of the view looks: forward is x, left y and up z in the
	 * view, and the view is turned by {@code view}, then by {@code orientation}.
	 *
	 * @param screenPoint a point of the surface in pixels; null for its centre
	 * @param view        the turn of the view; null for none
	 */
	public void computeDirection(Direction3 result, Point2d screenPoint, Matrix4 view, Matrix4 orientation) {
		result.set(1.0, 0.0, 0.0);
		if (screenPoint != null && getWidth() > 0) {
			double half = 0.5 * getWidth();
			double slope = Math.tan(0.5 * getFieldOfView()) / half;
			result.y = -(screenPoint.x - half) * slope;
			result.z = -(screenPoint.y - 0.5 * getHeight()) * slope;
			result.normalize();
		}
		Matrix4 turn = MatrixOps.multiply(orientation, view);
		if (turn != null) {
			turn.transform(result);
		}
	}

	/** The selection that this view shows, or null. */
	public Selection getSelection() {
		return selection;
	}

	public void setSelection(Selection selection) {
		this.selection = selection;
		repaint();
	}

	/** Shows these elements of the document highlighted, instead of those shown before. */
	public void highlight(Set<Attachment> elements, ElementSettings settings, boolean angle) {
		highlighted.clear();
		if (elements != null) {
			highlighted.addAll(elements);
		}
		repaint();
	}

	/** Whether the view option of that name (such as transparency) is switched on. */
	public boolean isEnabled(String option) {
		return enabledOptions.contains(option);
	}

	/** The key of the view (which labels and styles the elements take in it). */
	public String getViewKey() {
		return viewKey;
	}

	public Projection getProjection() {
		return projection;
	}

	/** The group that carries the transform of the view, which the scene of an editor hangs under. */
	public TransformGroup getViewTransformGroup() {
		return viewTransformGroup;
	}

	/** The Java 3D view of the surface (its screen scale), made when first asked for. */
	public synchronized View getView() {
		if (view == null) {
			view = new View();
		}
		return view;
	}

	public void setSceneBackground(Color color) {
		setBackground(color);
	}

	/** Sets where the view stands and how it is turned: the transform from the view to the world. */
	public void setViewTransform(Matrix4 transform, Object camera, boolean animate) {
		viewTransform.set(transform);
		viewTransformGroup.setTransform(new Transform3D(transform));
		setDirty(true);
	}

	/** Gives where the view stands ({@code eye}), its up direction and the direction it looks in. */
	public void getViewVectors(Vector3 up, Point32 eye, Vector3 direction, Object camera) {
		up.set(viewTransform.m01, viewTransform.m11, viewTransform.m21);
		eye.set(viewTransform.m03, viewTransform.m13, viewTransform.m23);
		direction.set(-viewTransform.m02, -viewTransform.m12, -viewTransform.m22);
	}

	/**
	 * The view transform of a view at {@code eye} that looks at {@code target} with {@code up} upwards; null
	 * when the eye stands on the target.
	 */
	public Matrix4 computeLookAt(Point32 eye, Object eyeCamera, Point32 target, Object targetCamera, Vector3 up,
			ElementSettings settings) {
		if (eye.distance(target) == 0.0) {
			return null;
		}
		Transform3D lookAt = new Transform3D();
		lookAt.lookAt(eye, target, up);
		lookAt.invert();
		Matrix4 transform = new Matrix4();
		lookAt.get(transform);
		return transform;
	}

	/** Moves the view to {@code eye} and turns it to look at {@code target}. */
	public void lookAt(Point32 eye, Object eyeCamera, Point32 target, Object targetCamera, Vector3 up, Object model,
			boolean animate, boolean keepDirection) {
		Matrix4 transform = computeLookAt(eye, eyeCamera, target, targetCamera, up, null);
		if (transform != null) {
			setViewTransform(transform, null, animate);
		}
	}

	/** The point the view looks at; the renderer stand-in keeps it without a camera. */
	public Point32 getTarget(Object camera) {
		return new Point32(target);
	}

	/**
	 * Moves the view to look at {@code to} (in the world) and draws it again. The stand-in has no camera, so it
	 * neither flies from {@code from} nor turns.
	 */
	public void moveTo(Point32 from, Object camera, Point32 to, Model model, boolean animate, boolean keepDirection) {
		target.set(to);
		setDirty(true);
	}

	/** Turns the view to an element: it looks at the centre of the element's bounds. */
	public void focusOn(Attachment element, Object camera, boolean animate, CameraAction action) {
		BoundingBox bounds = element == null ? null : element.getBounds();
		if (BoundingBox.isValid(bounds)) {
			moveTo(null, camera, bounds.getCenter(), null, animate, false);
		}
	}

	public void setProjection(Projection projection) {
		this.projection = projection;
		repaint();
	}


	/** The renderer stand-in draws no depth; the mode is ignored. */
	public void setDepthMode(DepthMode mode) {
	}

	/** The renderer stand-in draws no element styles; the style is ignored. */
	public void setRenderStyle(RenderStyle style) {
	}

	/** The renderer stand-in draws no bounds; the setting is ignored. */
	public void setBoundsVisible(boolean visible) {
	}

	/** The renderer stand-in picks nothing; the setting is ignored. */
	public void setPickingEnabled(boolean enabled) {
	}

	/** Draws the view again. */
	public void updateView() {
		refresh();
	}

	public void setLabelsVisible(boolean visible) {
		this.labelsVisible = visible;
		repaint();
	}


	public void setFitToView(boolean fitToView) {
		this.fitToView = fitToView;
	}


	public void setFrontClipDistance(double distance) {
		this.frontClipDistance = distance;
	}


	public void setBackClipDistance(double distance) {
		this.backClipDistance = distance;
	}
}
