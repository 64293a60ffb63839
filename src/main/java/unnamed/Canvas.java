package unnamed;

import geometry.Point32;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;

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

	private final Query query;
	private final List<Worker> workers = new ArrayList<>();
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

	/** Whether the surface is shown on screen with a size. */
	public boolean isInitialized() {
		return isDisplayable() && getWidth() > 0 && getHeight() > 0;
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
