package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.PickInfo;
import org.jogamp.java3d.View;
import org.jogamp.vecmath.Point3d;

import geometry.Point32;
import geometry.Vector3;

/**
 * Base of the scene views: a panel with the drawing surface ({@link Canvas}, drawn by Java 3D), the view's tool bar
 * ({@link ViewToolbar}) and a status line. It keeps the view's settings (what the user may do in it, title and name,
 * projection, zoom, snapping, the view mode per image source), whether it is active or busy, and runs the view's
 * background work on its own thread. It tells its context when it is made or activated. A press of the mouse on the
 * surface picks ({@link #pickPoint}) and chooses what a drag does ({@link #getDragMode}); a drag then moves the element
 * picked ({@link Element3#handleDrag}); the wheel zooms.
 */
public class Query extends JPanel implements MouseListener, MouseMotionListener, MouseWheelListener, PanelListener {

	private static final long serialVersionUID = 1L;

	/** Debug drawing of the views: off. */
	public static boolean debug = false;

	private static final ArrayUtil2[] ENTRIES = new ArrayUtil2[0];

	private static final double ZOOM_STEP = 1.25;

	protected final AppContext appContext;
	protected final Canvas canvas;
	/** Whether the view fits its content into the window when the content changes. */
	protected boolean autoFit = true;
	/** How the user picks in this view. */
	protected InteractionMode interactionMode;
	/** The window that shows this view outside the main window, or null. */
	protected Window externalView;

	private ViewMode viewMode;
	private final Map<PatchSource, ViewMode> modes = new HashMap<>();
	private final ExecutorService executor;
	private final JLabel status = new JLabel();
	private final JPanel toolbarHolder = new JPanel(new BorderLayout());
	private ViewToolbar toolbar;
	private DragState dragState;
	private DragMode dragMode;
	/** The element that the last pick hit, and the point where the drag started. */
	private Element3 picked;
	private Point32 pickedPoint;
	private boolean displayed;
	private String viewTitle = "";
	private String viewName = "";
	private Color borderColor = Color.GRAY;
	private double zoom = 1.0;
	private int zoomLevelX;
	private int zoomLevelY;
	private boolean tracking;
	private boolean active;
	private boolean busy;
	private boolean snapEnabled;
	private boolean navigationEnabled = true;
	private boolean zoomEnabled = true;
	private boolean rotationEnabled = true;
	private boolean panEnabled = true;
	private boolean selectionEnabled = true;

	/**
	 * @param statusVisible  whether the status line is shown
	 * @param toolbarVisible whether the view tool bar is shown
	 * @param viewMode       how the view shows its content
	 */
	public Query(AppContext appContext, boolean statusVisible, boolean toolbarVisible, ViewMode viewMode) {
		super(new BorderLayout());
		this.appContext = appContext;
		this.viewMode = viewMode;
		this.canvas = new Canvas(this);
		this.executor = Executors.newSingleThreadExecutor(runnable -> {
			Thread thread = new Thread(runnable, "view-worker");
			thread.setDaemon(true);
			return thread;
		});
		status.setHorizontalAlignment(SwingConstants.LEFT);
		add(canvas, BorderLayout.CENTER);
		add(toolbarHolder, BorderLayout.WEST);
		add(status, BorderLayout.SOUTH);
		setStatusVisible(statusVisible, false);
		setToolbarVisible(toolbarVisible);
		if (appContext != null) {
			appContext.setActiveView(this);
		}
	}

	/**
	 * The entries that the view tool bars check before they act; never null, so the tool bars
	 * take their plain path.
	 */
	public static ArrayUtil2[] getEntries() {
		return ENTRIES;
	}

	public AppContext getAppContext() {
		return appContext;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	/** The panel that renders the view: its drawing surface. */
	public Canvas getRenderPanel() {
		return canvas;
	}

	/** The view has no orientation widget: null. */
	public JPanel getOrientationPanel() {
		return null;
	}

	/** The drawing surface, as the source of the view's image, which scores the scene for it. */
	public Canvas getSource() {
		return canvas;
	}

	/** The drawing surface, by the name the map panels use. */
	public Canvas getViewport() {
		return canvas;
	}

	public ViewMode getViewMode() {
		return viewMode;
	}

	public void setMode(ViewMode viewMode) {
		this.viewMode = viewMode;
		canvas.setDirty(true);
	}

	public boolean isView3D() {
		return viewMode == ViewMode.VIEW3D;
	}

	/** The view mode for the images of one source; the view's own mode for a source not set. */
	public Map<PatchSource, ViewMode> getModes() {
		return modes;
	}

	/** Runs the view's background work (one task at a time). */
	public ExecutorService getExecutor() {
		return executor;
	}

	/** The area display mode stored under its name; UNDEFINED for a name that is none. */
	public static Mode parseMode(String name) {
		for (Mode mode : Mode.values()) {
			if (mode.name().equals(name)) {
				return mode;
			}
		}
		return Mode.UNDEFINED;
	}

	/** The file of the panorama station the view looks from, or null. */
	public String getPath() {
		return dragState == null || dragState.getPath() == null ? null : dragState.getPath().toString();
	}

	/** The map panel that shows this view's overview map, or null. */
	public MapControlPanel getPanel() {
		for (Object view : appContext.panels) {
			if (view instanceof MapView && ((MapView) view).getQuery() == this) {
				return (MapControlPanel) SwingUtilities.getAncestorOfClass(MapControlPanel.class, (MapView) view);
			}
		}
		return null;
	}

	public ActionDispatcher getActionDispatcher() {
		return new ActionDispatcher(this);
	}

	/** The panorama station the view looks from, or null. */
	public DragState getDragState() {
		return dragState;
	}

	public void setDragState(DragState dragState) {
		this.dragState = dragState;
	}

	public Projection getProjection() {
		return canvas.getProjection();
	}

	public void setProjection(Projection projection) {
		canvas.setProjection(projection);
	}

	/** Turns the view to look at its target from that side (up is +z in the world), from as far as it stands. */
	public void setViewDirection(ViewDirection direction) {
		Point32 eye = new Point32();
		canvas.getViewVectors(new Vector3(), eye, new Vector3(), null);
		Point32 target = canvas.getTarget(null);
		double d = Math.max(eye.distance(target), 1.0);
		double s = d / Math.sqrt(2.0);
		double[] offset = switch (direction) {
		case FRONT -> new double[] { 0, -d, 0 };
		case BACK -> new double[] { 0, d, 0 };
		case RIGHT -> new double[] { d, 0, 0 };
		case LEFT -> new double[] { -d, 0, 0 };
		case UP -> new double[] { 0, 0, d };
		case DOWN -> new double[] { 0, 0, -d };
		case LEFT_45 -> new double[] { -s, -s, 0 };
		case RIGHT_45 -> new double[] { s, -s, 0 };
		};
		boolean vertical = direction == ViewDirection.UP || direction == ViewDirection.DOWN;
		Point32 from = new Point32(target.x + offset[0], target.y + offset[1], target.z + offset[2]);
		canvas.lookAt(from, null, target, null, vertical ? new Vector3(0, 1, 0) : new Vector3(0, 0, 1), null, false, false);
	}

	/** Moves the view one step as the navigation bar's move of the same name does. */
	public void move(MoveDirection direction) {
		MoveAction.valueOf(direction.name()).apply(this);
	}

	/** Marks the view as needing to be drawn again. */
	public void setDirty(boolean dirty) {
		canvas.setDirty(dirty);
	}

	/** Whether the view follows the camera of the scene. */
	public void setTracking(boolean tracking) {
		this.tracking = tracking;
	}

	/** The colour of the frame of the collapsed tool bar. */
	public Color getBorderColor() {
		return borderColor;
	}

	public boolean isSnapEnabled() {
		return snapEnabled;
	}

	public void setSnapEnabled(boolean snapEnabled) {
		this.snapEnabled = snapEnabled;
	}

	public void zoomIn() {
		if (zoomEnabled) {
			zoom *= ZOOM_STEP;
			canvas.setDirty(true);
		}
	}

	/** Sets the zoom levels across and up the view. */
	public void setZoom(int levelX, int levelY) {
		if (zoomEnabled) {
			this.zoomLevelX = levelX;
			this.zoomLevelY = levelY;
			canvas.setDirty(true);
		}
	}

	public void zoomOut() {
		if (zoomEnabled) {
			zoom /= ZOOM_STEP;
			canvas.setDirty(true);
		}
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		if (active && appContext != null) {
			appContext.setActiveView(this);
		}
	}

	public boolean isBusy() {
		return busy;
	}

	/** Shows the wait cursor over the view while it works. */
	public void setBusy(boolean busy) {
		this.busy = busy;
		setCursor(busy ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
	}

	public boolean isStatusVisible() {
		return status.isVisible();
	}

	/** Shows or hides the status line; {@code relayout} lays the view out again at once. */
	public void setStatusVisible(boolean visible, boolean relayout) {
		status.setVisible(visible);
		if (relayout) {
			revalidate();
			repaint();
		}
	}

	public void setStatusVisible(boolean visible) {
		setStatusVisible(visible, true);
	}

	/** Shows or hides the view tool bar (created when it is first shown). */
	public void setToolbarVisible(boolean visible) {
		if (visible && toolbar == null) {
			toolbar = new ViewToolbar(1, appContext, this);
			toolbarHolder.add(toolbar, BorderLayout.CENTER);
			toolbarHolder.add(toolbar.getCollapsedPanel(), BorderLayout.NORTH);
		}
		toolbarHolder.setVisible(visible);
		revalidate();
	}

	public void setNavigationEnabled(boolean enabled) {
		this.navigationEnabled = enabled;
	}

	public void setZoomEnabled(boolean enabled) {
		this.zoomEnabled = enabled;
	}

	public void setRotationEnabled(boolean enabled) {
		this.rotationEnabled = enabled;
	}

	public void setPanEnabled(boolean enabled) {
		this.panEnabled = enabled;
	}

	public void setSelectionEnabled(boolean enabled) {
		this.selectionEnabled = enabled;
	}

	/** The title shown in the status line. */
	public void setViewTitle(String title) {
		this.viewTitle = title == null ? "" : title;
		status.setText(viewTitle);
	}

	/** The name of the view, by which it is found and its settings are stored. */
	public void setViewName(String name) {
		this.viewName = name == null ? "" : name;
		setName(viewName);
	}

	public void setDoubleBuffering(boolean enabled) {
		setDoubleBuffered(enabled);
	}

	/** The surface is made without stereo (its graphics configuration asks for none); the setting changes nothing. */
	public void setStereoEnabled(boolean enabled) {
	}

	/** The surface draws on screen, where the view is shown; the setting changes nothing. */
	public void setOffscreenEnabled(boolean enabled) {
	}

	public void setFullSceneAntialiasing(boolean enabled) {
		canvas.getView().setSceneAntialiasingEnable(enabled);
	}

	/** The camera is moved by the view's own moves ({@link #setViewDirection}, {@link Canvas#lookAt}); the mode changes nothing. */
	public void setCameraMode(CameraMode mode) {
	}

	/** Changing the screen scale: the view's screen scale is then the one set on it ({@link View#setScreenScale}). */
	public void setScaleAction(ScaleAction action) {
		canvas.getView().setScreenScalePolicy(View.SCALE_EXPLICIT);
	}

	/** Shows these elements of the scene; {@code fit} fits them into the view. */
	public void showElements(Set<Attachment> elements, ElementSettings settings, boolean fit) {
		canvas.setFitToView(fit);
		canvas.setDirty(true);
	}

	/** A change of the view settings of the program: the view is drawn again. */
	public void handleViewEvent(ChangeEvent2 event) {
		canvas.setDirty(true);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		if (!displayed) {
			displayed = true;
			onDisplayed();
		}
	}

	/** Draws the view again. */
	public void refresh() {
		canvas.refresh();
	}

	/** Called when the view is first shown: draws it. */
	protected void onDisplayed() {
		canvas.refresh();
	}

	// ---- picking and dragging

	/** What a drag does where nothing was picked: nothing. */
	public DragMode getDefaultDragMode() {
		return null;
	}

	/** What a drag does from what was picked: it moves an element picked, else it does what the view does by default. */
	protected DragMode getDragMode(PickHit hit) {
		return picked != null ? DragMode.TRANSLATE : getDefaultDragMode();
	}

	/**
	 * What is under a point of the surface: the point of the scene nearest to the eye there, or null.
	 *
	 * @param detail whether the hit is looked at in detail
	 * @param angle  whether the angle of the hit surface is wanted
	 */
	public Result pickPoint(int x, int y, PickOptions options, boolean detail, boolean angle, int z, boolean selected) {
		return pick(x, y, canvas.getScene());
	}

	/** Picks among {@code targets}: the point hit, in the world, or null; the element hit is kept for a drag. */
	protected Result pick(int x, int y, BranchGroup targets) {
		PickInfo info = canvas.pick(x, y, targets);
		if (info == null) {
			return null;
		}
		if (SceneGraphLookup.findAncestorUserData(info.getNode()) instanceof Element3 element) {
			picked = element;
		}
		Point3d point = info.getClosestIntersectionPoint();
		info.getLocalToVWorld().transform(point);
		return new Result(new Planar(new Point32(point)));
	}

	/** Picks under the mouse and starts the drag of what was hit: the edit state takes the element and the event. */
	@Override
	public void mousePressed(MouseEvent e) {
		picked = null;
		Result hit = pickPoint(e.getX(), e.getY(), PickOptions.NEAREST, false, false, 0, false);
		dragMode = hit != null ? getDragMode(new PickHit(e.getX(), e.getY(), hit)) : getDefaultDragMode();
		pickedPoint = hit == null ? null : hit.getDataItem().getPosition();
		EditState state = EditState.current();
		state.dragging = dragMode != null;
		state.lastEvent = new PointerEvent(e.getX(), e.getY(), e.getX(), e.getY(), e.isShiftDown());
		state.setTarget(picked);
	}

	/** The point the last press picked, in the world, or null: the depth a drag moves the element at. */
	public Point32 getPickedPoint() {
		return pickedPoint;
	}

	/**
	 * Moves the element picked by the drag, when the drag translates and the element takes input, and draws it again;
	 * each step runs from where the last ended.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		EditState state = EditState.current();
		if (dragMode != DragMode.TRANSLATE || picked == null || state.lastEvent == null) {
			return;
		}
		state.lastEvent = new PointerEvent(e.getX(), e.getY(), state.lastEvent.x, state.lastEvent.y, e.isShiftDown());
		if (picked.acceptsInput(state, canvas)
				&& picked.handleDrag(state, canvas, state.lastEvent, e.getX(), e.getY(), pickedPoint, false, getDragState())) {
			picked.rebuild();
			canvas.setDirty(true);
		}
	}

	/** Ends the drag: the edit state lets go of the element and the event. */
	@Override
	public void mouseReleased(MouseEvent e) {
		dragMode = null;
		picked = null;
		EditState state = EditState.current();
		state.dragging = false;
		state.lastEvent = null;
		state.setTarget(null);
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (e.getWheelRotation() < 0) {
			zoomIn();
		} else if (e.getWheelRotation() > 0) {
			zoomOut();
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}
}
