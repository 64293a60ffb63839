package unnamed;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jogamp.java3d.BranchGroup;

/**
 * A scene view (see {@link Query}) that shows a set of elements and the image it was opened on, and that
 * the user can pick in: with input, it takes the mouse of its surface. It starts without its tool bar ({@link #setToolbarVisible} shows it). Subclasses restrict the picking ({@link #canPick}, {@link #getPickTargets})
 * and react to selection changes ({@link #updateSelection}).
 */
public class Viewport2D extends Query implements ViewListener {

	private static final long serialVersionUID = 1L;

	/** Whether the camera of the views is locked (a program setting). */
	private static boolean cameraLocked;

	/** How the user picks in this view. */
	protected final InteractionMode selectionMode;
	/** The drawing surface of this view. */
	protected final Canvas sceneCanvas;

	private final boolean useInputInterface;
	private final Set<Attachment> shownElements = new HashSet<>();
	private ElementSettings settings;
	private final ViewCamera camera = new ViewCamera(this);
	private final Set<ScanMode> scanTypes = EnumSet.noneOf(ScanMode.class);
	private String settingsPrefix = "";
	private String titleKey = "";
	private String imageFileName;
	private String caption;
	private int state = -1;
	private boolean locked;
	private boolean gridVisible = true;
	private int layerIndex;
	private boolean axesVisible = true;
	private boolean highlightEnabled;
	private boolean navigable = true;
	private boolean selectable = true;
	private Boolean autoUpdate = Boolean.TRUE;

	/**
	 * @param selectionMode     how the user picks in the view
	 * @param useInputInterface whether the view takes mouse and key input
	 * @param name              the view's name, or null
	 */
	public Viewport2D(AppContext appContext, InteractionMode selectionMode, boolean useInputInterface, String name) {
		super(appContext, true, false, ViewMode.DEFAULT);
		this.selectionMode = selectionMode;
		this.useInputInterface = useInputInterface;
		this.sceneCanvas = canvas;
		this.interactionMode = selectionMode;
		if (name != null) {
			setViewName(name);
		}
		if (useInputInterface) {
			canvas.addMouseListener(this);
			canvas.addMouseMotionListener(this);
			canvas.addMouseWheelListener(this);
		}
	}

	public static boolean isCameraLocked() {
		return cameraLocked;
	}

	public static void setCameraLocked(boolean locked) {
		cameraLocked = locked;
	}

	/** Whether picking is possible in this view. */
	public boolean canPick(Query query) {
		return useInputInterface && selectable;
	}

	/** The scene parts that picks in this view hit: all of {@code targets}. */
	public BranchGroup getPickTargets(Query query, BranchGroup targets) {
		return targets;
	}

	/** What is under a point of the surface, among the pick targets of this view; null where it can't pick. */
	@Override
	public Result pickPoint(int x, int y, PickOptions options, boolean detail, boolean angle, int z, boolean selected) {
		return canPick(this) ? pick(x, y, getPickTargets(this, sceneCanvas.getScene())) : null;
	}

	/** Shows a new selection: the view is drawn again. */
	public void updateSelection(Set<Attachment> selection, ElementSettings settings, boolean angle) {
		sceneCanvas.setDirty(true);
	}

	@Override
	public void onChange(ChangeEvent2 event) {
		sceneCanvas.setDirty(true);
	}

	/** Shows these elements of the scene; {@code fit} fits them into the view. */
	public void showElements(Set<Attachment> elements, ElementSettings settings, boolean fit) {
		shownElements.clear();
		if (elements != null) {
			shownElements.addAll(elements);
		}
		this.settings = settings;
		sceneCanvas.setFitToView(fit);
		sceneCanvas.setDirty(true);
	}

	/** Takes the view settings of a project: the view is drawn again with them. */
	public void loadSettings(ElementSettings settings) {
		this.settings = settings;
		sceneCanvas.setDirty(true);
	}

	public void applySettings(ElementSettings settings) {
		loadSettings(settings);
	}

	public ViewCamera getCamera() {
		return camera;
	}

	/**
	 * Shows or hides a kind of scans in the view.
	 *
	 * @param refresh draw the view again at once
	 */
	public void setScanTypeEnabled(ScanMode type, boolean enabled, boolean refresh) {
		if (enabled) {
			scanTypes.add(type);
		} else {
			scanTypes.remove(type);
		}
		if (refresh) {
			sceneCanvas.setDirty(true);
		}
	}

	/** Makes the view ready after its settings are set: draws it. */
	public void initViewer() {
		setActive(true);
		sceneCanvas.refresh();
	}

	/** Puts the view back to where it started: no zoom, whole content fitted. */
	public void resetView() {
		sceneCanvas.setFitToView(true);
		sceneCanvas.refresh();
	}

	/** Stops the view's background work. */
	public void shutdown() {
		setActive(false);
		getExecutor().shutdownNow();
	}

	/** What the title of the view's window adds: the image, the state, the projection and the element count. */
	public List<String> getTitleInfo() {
		List<String> info = new ArrayList<>();
		info.add(imageFileName == null ? "" : imageFileName);
		info.add(String.valueOf(state));
		info.add(getProjection().name());
		info.add(String.valueOf(shownElements.size()));
		return info;
	}

	/** Whether the camera of this view is locked against navigation. */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public void setGridVisible(boolean visible) {
		this.gridVisible = visible;
		sceneCanvas.setDirty(true);
	}

	public void toggleGrid() {
		setGridVisible(!gridVisible);
	}

	/** The view shows no scan images; the options of a kind of scan change nothing. */
	public void setModeOptions(ScanMode mode, boolean imageVisible, boolean elementsVisible) {
	}

	/** Shows the next of the context's layers, the first after the last. */
	public void cycleLayer() {
		int count = getAppContext() == null ? 0 : getAppContext().getLayers().size();
		layerIndex = count == 0 ? 0 : (layerIndex + 1) % count;
		sceneCanvas.setDirty(true);
	}

	public void setAxesVisible(boolean visible) {
		this.axesVisible = visible;
		sceneCanvas.setDirty(true);
	}

	public void setHighlightEnabled(boolean enabled) {
		this.highlightEnabled = enabled;
	}

	public void setNavigable(boolean navigable) {
		this.navigable = navigable;
		setNavigationEnabled(navigable);
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
		setSelectionEnabled(selectable);
	}

	/** Whether the view follows changes of the scene by itself. */
	public Boolean isAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(Boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	/** The prefix of the keys under which the view stores its settings. */
	public void setSettingsPrefix(String prefix) {
		this.settingsPrefix = prefix;
	}

	/** The key of the view's title text. */
	public void setTitleKey(String key) {
		this.titleKey = key;
		setViewTitle(Messages.get(key));
	}

	public String getImageFileName() {
		return imageFileName;
	}

	public void setImageFileName(String imageFileName) {
		this.imageFileName = imageFileName;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
