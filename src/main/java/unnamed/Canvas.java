package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

import geometry.Direction3;
import geometry.Matrix4;
import geometry.Point2d;
import geometry.Point32;

/**
 * Stand-in for the drawing surface of a scene view (the 3D renderer is not part of this build).
 * It does not draw the scene: it keeps the view state that the views, the scene elements and the
 * render workers read and set (the selection shown, the view key and mode name, the options
 * switched on, the projection, labels, fit-to-view, clipping distances and field of view), holds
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
	private Selection selection;
	private String viewKey = "";
	private String modeName = "";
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

	/** The view mode of the view this surface belongs to. */
	public ViewMode getViewMode() {
		return query.getViewMode();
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

	/** Whether the view option of that name (such as transparency) is switched on. */
	public boolean isEnabled(String option) {
		return enabledOptions.contains(option);
	}

	public void setEnabled(String option, boolean enabled) {
		if (enabled) {
			enabledOptions.add(option);
		} else {
			enabledOptions.remove(option);
		}
		repaint();
	}

	/** The key of the view (which labels and styles the elements take in it). */
	public String getViewKey() {
		return viewKey;
	}

	public void setViewKey(String viewKey) {
		this.viewKey = viewKey;
	}

	/** The name of the view mode (which layer the elements draw on). */
	public String getModeName() {
		return modeName;
	}

	public void setModeName(String modeName) {
		this.modeName = modeName;
	}

	public Projection getProjection() {
		return projection;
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

	public void setProjection(Projection projection) {
		this.projection = projection;
		repaint();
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
