package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

import geometry.ClickPoint;
import geometry.Point32;

/**
 * The controller of an application window: its frame, install and contexts, the interface mode and view options
 * that the settings dialogs change, the dockable views and the overlay, and the commands of its toolbars.
 */
public class AppController extends Controller implements CommandTarget {

	/** Interface modes (see {@link #getInterfaceMode()}). */
	public static final int MODE_STANDARD = 32;
	public static final int MODE_EXPERT = 48;

	// states that the preferences store, read back when a controller is made: the main toggle, the two view
	// options, the dock mode and the interface mode
	public boolean primaryState = PathSanitizer.getDefaultState();
	public boolean secondaryState = PathSanitizer.getDefaultSecondaryState();
	public boolean optionState = PathSanitizer.getDefaultOption();
	public int layoutState = PathSanitizer.getDefaultLayout();
	public int modeState = InstallContext.getInterfaceMode();

	// render settings edited in SettingsPanel4; 0 means the default
	public boolean flagEnabled;
	public boolean toggleEnabled;
	public int level;
	public int period;
	public float gap;

	private final InstallContext installContext;
	private final AppContext2 context;
	private final Scene scene = new Scene(this);
	private final List<Object> dockables = new CopyOnWriteArrayList<>();
	private final ActionLog settings = new ActionLog();
	private JFrame mainFrame;
	private Overlay overlay;
	private SplitPane splitPane;
	private ClickPoint overlayAnchor;
	private Attachment attachment;
	/** The content of the main frame while its views are taken out (see {@link #removeViews()}). */
	private Container removedViews;
	private boolean collapsed;
	private boolean selectionMode;
	private boolean readOnly;
	private boolean locked;
	private int toolCode;
	private String toolArgs;
	private float iconScale = 1.0f;

	public AppController(InstallContext installContext, AppContext2 context) {
		this.installContext = installContext;
		this.context = context;
	}

	/** Flag holder for AppWindow: non-zero keeps bringing a window to the front on its plain path. */
	public static int getSkipCode() {
		return 1;
	}

	public InstallContext getInstallContext() {
		return installContext;
	}

	/** The application context of the window. */
	public AppContext2 getContext() {
		return context;
	}

	public AppContext getAppContext() {
		return context;
	}

	public JFrame getMainFrame() {
		return mainFrame;
	}

	public JFrame getFrame() {
		return mainFrame;
	}

	/** The main frame, as the kind of frame the caller expects. */
	@SuppressWarnings("unchecked")
	public <W extends JFrame> W getMainWindow() {
		return (W) mainFrame;
	}

	/** The pages of the preferences, each opening the preferences on its tab. */
	public PreferencePages getPages() {
		return new PreferencePages(this);
	}

	/** The main frame if it is an application window, else null. */
	public AppWindow getWindow() {
		return mainFrame instanceof AppWindow ? (AppWindow) mainFrame : null;
	}

	/** The component that the controller's dialogs are placed over. */
	public Component getOwner() {
		return mainFrame;
	}

	public void setMainFrame(JFrame frame) {
		this.mainFrame = frame;
	}

	/** Runs a command of the window's menus and buttons (the action command of the event). */
	public void handleCommand(String command) {
		if (command == null) {
			return;
		}
		Log.logger.debug("command " + command);
		execute();
	}

	/** Runs the controller's current tool again with its arguments. */
	public void execute() {
		if (toolCode > 0) {
			applyTool(toolCode, toolArgs);
		}
		refreshViews();
	}

	/** Runs a toolbar action of the window with its argument (null for none), then shows the views again. */
	public void execute(ToolbarAction action, Object argument) {
		fireAction(action, argument);
		refreshViews();
	}

	/** Hands a toolbar action to the window's context, whose views follow it. */
	public void fireAction(ToolbarAction action, Object source) {
		if (context != null) {
			context.fireAction(action, source);
		}
	}

	/** Makes {@code code} the current tool; false if the window is read-only. */
	public boolean applyTool(int code, String args) {
		if (readOnly) {
			return false;
		}
		this.toolCode = code;
		this.toolArgs = args;
		return true;
	}

	/** Puts the controller back to no tool, no selection and no overlay. */
	public void reset() {
		toolCode = 0;
		toolArgs = null;
		selectionMode = false;
		attachment = null;
		overlay = null;
		refreshViews();
	}

	public int getInterfaceMode() {
		return modeState;
	}

	public void setInterfaceMode(int mode) {
		this.modeState = mode;
	}

	public boolean isAdvanced() {
		return modeState == MODE_EXPERT;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isLocked() {
		return locked;
	}

	public int getDockMode() {
		return layoutState;
	}

	public void setDockMode(int mode) {
		this.layoutState = mode;
		refreshViews();
	}

	public void toggleCollapsed() {
		collapsed = !collapsed;
		refreshViews();
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	public Scene getScene() {
		return scene;
	}

	public void setMainState(boolean state) {
		this.primaryState = state;
	}

	public void setPrimaryOption(boolean option) {
		this.optionState = option;
	}

	public void setSecondaryOption(boolean option) {
		this.secondaryState = option;
	}

	public float getIconScale() {
		return iconScale;
	}

	/** The settings of the window's panels (their files and layout texts). */
	public ActionLog getSettings() {
		return settings;
	}

	/** Opens the station in a window of its own (see {@link AppContext#showDialog}). */
	public void openItem(DragState item, boolean show, boolean activate) {
		getAppContext().showDialog(item, show, activate);
	}

	/** The window's 3D views, in the order they were opened: the n-th of its scene dockables. */
	public SceneDockable getDockable(int index) {
		return dockables.stream().filter(SceneDockable.class::isInstance).map(SceneDockable.class::cast).skip(index)
				.findFirst().orElse(null);
	}

	/** Takes a 3D view into the window's context. */
	public void addViewport(Viewport2D viewport) {
		context.registerPanel(viewport);
	}

	public void removeViewport(Viewport2D viewport) {
		context.unregisterPanel(viewport);
	}

	public void addViewListener(ViewListener listener) {
		context.addViewListener(listener);
	}

	public void removeViewListener(ViewListener listener) {
		context.removeViewListener(listener);
	}

	/** The main split of the window, made on first use. */
	public SplitPane getSplitPane() {
		if (splitPane == null) {
			splitPane = new SplitPane();
		}
		return splitPane;
	}

	/** How much the machine can show (the 3D views need more than VERY_LOW). */
	public SizeLevel getSizeLevel() {
		return SizeLevel.detect();
	}

	/** Whether the licence gives the tiers above the basic one: never without a valid licence. */
	public boolean isPremium() {
		return !TierValidator.isLocked();
	}

	/** Stops the run that the views are drawing. */
	public void stop() {
		model.AppState.getInstance().cancel();
	}

	/** The dockable views of the window. */
	public List<Object> getDockables() {
		return dockables;
	}

	/** The attachment that the tools work on, or null. */
	public Attachment getAttachment() {
		return attachment;
	}

	/**
	 * Opens a schema in the current document's view: makes it the session's schema and, given a location, moves
	 * the view there.
	 *
	 * @param scale the scale of the station the schema is opened at, or null
	 * @return false when there is no schema
	 */
	public boolean open(Schema schema, Point32 location, Integer scale, boolean select) {
		if (schema == null) {
			return false;
		}
		ActiveSession.getInstance().setSchema(schema);
		DocumentModel document = DocumentModel.getCurrent();
		if (location != null && document != null) {
			document.getCanvas().moveTo(document.getCanvas().getTarget(null), null, location, null, select, true);
		}
		return true;
	}

	public Overlay getOverlay() {
		return overlay;
	}

	/** The point that the overlay keeps its place to when the window moves. */
	public ClickPoint getOverlayAnchor() {
		return overlayAnchor;
	}

	/** Takes the views out of the window, to build them again for a new interface mode. */
	public void removeViews() {
		dockables.clear();
		if (mainFrame != null) {
			removeViews(mainFrame);
		}
	}

	/** Keeps the window's content, with its views, aside until {@link #buildViews(RootPaneContainer)}. */
	void removeViews(RootPaneContainer window) {
		removedViews = window.getContentPane();
		window.setContentPane(new JPanel());
	}

	/** Builds the window's views again for the interface mode. */
	public void buildViews() {
		if (mainFrame != null) {
			buildViews(mainFrame);
		}
	}

	/** Puts the window's content that {@link #removeViews(RootPaneContainer)} kept back in the window. */
	void buildViews(RootPaneContainer window) {
		if (removedViews != null) {
			window.setContentPane(removedViews);
			removedViews = null;
		}
		window.getContentPane().revalidate();
	}

	public void refreshViews() {
		update();
		if (mainFrame != null) {
			mainFrame.repaint();
		}
	}

	/** Shows the views again after the settings changed. */
	public void reloadSettings() {
		refreshViews();
	}
}
