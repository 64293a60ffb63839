package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JPopupMenu;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.Logger;

/**
 * The context of a running application window: its main frame, the windows and panels registered with it, the key
 * handlers that get the key events first, its view, layer and settings listeners, and the state that its screens
 * share (status line, view options, automation). The context that was made last is the current one; all live
 * contexts can be visited.
 */
public class AppContext {

	/** The program's logger. */
	public static final Logger log = Log.logger;

	private static final List<AppContext> instances = new CopyOnWriteArrayList<>();
	private static final List<KeyHandler> keyHandlers = new CopyOnWriteArrayList<>();
	private static final ListenerList<ViewListener> viewEvents = new ListenerList<>();
	private static final Map<Binding, List<Consumer<AppContext>>> settingListeners = new LinkedHashMap<>();
	private static volatile AppContext current;
	private static boolean dispatcherInstalled;

	private final List<Object> registered = new CopyOnWriteArrayList<>();
	protected final List<Object> panels = new CopyOnWriteArrayList<>();
	private final List<Layer> layers = new CopyOnWriteArrayList<>();
	private final List<ViewListener> viewListeners = new CopyOnWriteArrayList<>();
	private final List<ChangeListener3> pathListeners = new CopyOnWriteArrayList<>();
	private final UploadPreferences preferences = new UploadPreferences();
	private final CaseRegistry cases = new CaseRegistry();
	private final ActionLog properties = new ActionLog();
	private final ActionLog tableSettings = new ActionLog();
	private final Controller controller = new Controller();
	private final ListenerRegistry listenerRegistry = new ListenerRegistry();
	private JFrame mainFrame;
	private Canvas canvas;
	private Viewport2D viewport;
	private HandleBase handle;
	private ProgressPanel progressPanel;
	private CacheSettings cacheSettings = new CacheSettings();
	private ViewMode viewMode = ViewMode.VIEW3D;
	private Object lastPublished;
	private boolean online = true;
	private boolean extended;
	private boolean wireframe;
	private boolean uhdEnabled;
	private boolean stationsShown = true;
	private boolean automationEnabled;
	private boolean automationOption;

	public AppContext() {
		installKeyDispatcher();
		instances.add(this);
		current = this;
		List<Consumer<AppContext>> toApply;
		synchronized (settingListeners) {
			toApply = new ArrayList<>();
			settingListeners.values().forEach(toApply::addAll);
		}
		toApply.forEach(listener -> listener.accept(this));
	}

	// ---- the current context and all contexts

	public static AppContext getInstance() {
		return current;
	}

	public static AppContext instance() {
		return current;
	}

	public static AppContext current() {
		return current;
	}

	public static AppContext getCurrent() {
		return current;
	}

	/** The current context, whose progress panel shows the progress of its work. */
	public static AppContext getSession() {
		return current;
	}

	/** The context that manages the program's windows: the current one. */
	public static AppContext getWindowManager() {
		return current;
	}

	/** The context that hands the key events to the registered key handlers: the current one. */
	public static AppContext getKeyDispatcher() {
		return current;
	}

	public static void forEachInstance(Consumer<AppContext> action) {
		instances.forEach(action);
	}

	/** Runs the action that {@code binding} names on every live context. */
	public static void forEachInstance(Consumer<AppContext> action, Binding binding) {
		log.debug(binding);
		forEachInstance(action);
	}

	/** Applies {@code getter} to the current context; {@code fallback} if there is none or it gives null. */
	public static <T> T getOrDefault(Function<AppContext, T> getter, T fallback) {
		AppContext context = current;
		T value = context == null ? null : getter.apply(context);
		return value == null ? fallback : value;
	}

	/** A component of the current context (such as its main frame), or {@code fallback}. */
	public static Component getComponent(Function<AppContext, ? extends Component> getter, Component fallback) {
		return getOrDefault(context -> (Component) getter.apply(context), fallback);
	}

	/** The main frame of the current context, or null. */
	public static JFrame getFrame() {
		AppContext context = current;
		return context == null ? null : context.mainFrame;
	}

	// ---- listeners

	/** The key handlers of the program; the first that takes a key event keeps it from the others. */
	public static List<KeyHandler> getKeyHandlers() {
		return keyHandlers;
	}

	/** Offers the key events of the program to the key handlers (see {@link #dispatchKeyEvent}). */
	private static synchronized void installKeyDispatcher() {
		if (dispatcherInstalled || GraphicsEnvironment.isHeadless()) {
			return;
		}
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(AppContext::dispatchKeyEvent);
		dispatcherInstalled = true;
	}

	/**
	 * Offers a key event to the key handlers, the last registered first, until one takes it; the event then goes on
	 * to the component that has the focus.
	 *
	 * @return false: the focus manager still delivers the event
	 */
	static boolean dispatchKeyEvent(KeyEvent event) {
		List<KeyHandler> handlers = new ArrayList<>(keyHandlers);
		Collections.reverse(handlers);
		for (KeyHandler handler : handlers) {
			if (handler.handleKeyEvent(event)) {
				break;
			}
		}
		return false;
	}

	public void addKeyHandler(KeyHandler handler) {
		if (!keyHandlers.contains(handler)) {
			keyHandlers.add(handler);
		}
	}

	public void removeKeyHandler(KeyHandler handler) {
		keyHandlers.remove(handler);
	}

	/** The listeners of the view changes of all contexts. */
	public static ListenerList<ViewListener> getViewEvents() {
		return viewEvents;
	}

	public void removeViewListener(ViewListener listener) {
		viewListeners.remove(listener);
	}

	public void addViewListener(ViewListener listener) {
		viewListeners.add(listener);
	}

	/** Runs a toolbar action of {@code source} on this context: its views are drawn again with the new settings. */
	public void fireAction(ToolbarAction action, Object source) {
		log.debug(action + " from " + source);
		for (Object panel : panels) {
			if (panel instanceof Component) {
				((Component) panel).repaint();
			}
		}
		if (mainFrame != null) {
			mainFrame.repaint();
		}
	}

	// ---- windows, panels and layers

	/** Registers an open window, dialog or panel, or a list of elements, with this context. */
	public void register(Object item) {
		if (!registered.contains(item)) {
			registered.add(item);
		}
	}

	/** Deletes a group: takes it out of its parent group, which is marked changed. */
	public void delete(Bone bone) {
		delete(bone, false, true);
	}

	/**
	 * Deletes a group: takes it out of its parent group.
	 *
	 * @param confirm whether the user is asked first
	 * @param notify whether the parent group is marked changed
	 */
	public void delete(Bone bone, boolean confirm, boolean notify) {
		Bone parent = bone.getParentBone();
		if (parent == null || confirm && JOptionPane.showConfirmDialog(mainFrame, bone.getName(), "",
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			return;
		}
		parent.getBones().remove(bone);
		parent.notifyChange(ChangeType.STRUCTURE_MODIFIED, notify);
	}

	/**
	 * Opens the options over the view's window, showing this context's options; those chosen there become its
	 * options on OK, and Cancel leaves them as they were.
	 */
	public void openSettings(Query view) {
		OptionsDialog dialog = new OptionsDialog(SwingUtilities.getWindowAncestor(view));
		dialog.setSettings(cacheSettings.copy());
		dialog.setVisible(true);
		if (dialog.isAccepted()) {
			cacheSettings = dialog.getSettings();
		}
	}

	/** The cache and import options chosen last (see {@link #openSettings}); the defaults before. */
	public CacheSettings getCacheSettings() {
		return cacheSettings;
	}

	/**
	 * Opens a station in a window of its own, over the main frame; its document goes when the window closes.
	 *
	 * @param show whether the window is shown at once
	 * @param activate whether its document becomes the active one
	 */
	public void showDialog(DragState item, boolean show, boolean activate) {
		DocumentModel document = new DocumentModel(this, item.getName(), ViewMode.DEFAULT);
		document.setDragState(item);
		document.setActive(activate);
		JFrame window = new JFrame(item.getName());
		window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		window.add(document);
		window.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				document.release();
			}
		});
		window.setSize(800, 600);
		window.setLocationRelativeTo(mainFrame);
		window.setVisible(show);
	}

	public void unregister(Object item) {
		registered.remove(item);
	}

	/** Hides the popup menus and popup windows registered with this context. */
	public void closePopups() {
		for (Object item : registered) {
			if (item instanceof JPopupMenu || item instanceof JWindow) {
				((Component) item).setVisible(false);
			}
		}
	}

	/** Adds a listener of the path changes of this context's panels. */
	public void addPCS(ChangeListener3 listener) {
		if (!pathListeners.contains(listener)) {
			pathListeners.add(listener);
		}
	}

	public void removePCS(ChangeListener3 listener) {
		pathListeners.remove(listener);
	}

	public void registerPanel(Object panel) {
		if (!panels.contains(panel)) {
			panels.add(panel);
		}
	}

	/** Registers a panel that is drawn again when a tool bar action changes the view settings. */
	public void addPanelListener(PanelListener listener) {
		registerPanel(listener);
	}

	/** Registers the controller of a view (the view that handles its input) with this context. */
	public void addController(Object controller) {
		register(controller);
	}

	public List<Layer> getLayers() {
		return layers;
	}

	public void unregisterPanel(Object panel) {
		panels.remove(panel);
	}

	public void registerLayer(Layer layer) {
		layers.add(layer);
	}

	public JFrame getMainFrame() {
		return mainFrame;
	}

	protected void setMainFrame(JFrame frame) {
		this.mainFrame = frame;
	}

	/** The window that this context's dialogs are placed over. */
	public Window getMainWindow() {
		return mainFrame;
	}

	public Window getWindow() {
		return mainFrame;
	}

	/** Hides the main window. */
	public void hideWindow() {
		if (mainFrame != null) {
			mainFrame.setVisible(false);
		}
	}

	/** The panel that shows the progress of this context's background work, made when first asked for. */
	public synchronized ProgressPanel getProgressPanel() {
		if (progressPanel == null) {
			progressPanel = new ProgressPanel();
		}
		return progressPanel;
	}

	/** The canvas that shows this context's view, or null. */
	public Canvas getCanvas() {
		return canvas;
	}

	/** The view the user works in: the canvas, or null. */
	public Canvas getActiveView() {
		return canvas;
	}

	/** Makes the view (just made or activated) the one the user works in; a {@link Viewport2D} is also the viewport. */
	public void setActiveView(Query view) {
		canvas = view.getCanvas();
		if (view instanceof Viewport2D viewport2D) {
			viewport = viewport2D;
		}
	}

	/** Shows the element selected in the view. */
	public void show(Element2 element, Canvas view, Object options) {
		Selection selection = new Selection();
		selection.selected = element;
		view.setSelection(selection);
		view.refresh();
	}

	public void show(Bone bone, Canvas view) {
		show(bone, view, null);
	}

	/** Draws the attachment again in the view, from its bounds. */
	public void refreshAttachment(Attachment attachment, Canvas view, Object options) {
		attachment.updateBounds();
		view.refresh();
	}

	public void refreshBone(Bone bone, Canvas view) {
		bone.updateBounds();
		view.refresh();
	}

	/** Makes the attachment the element that the edits go to. */
	public void editAttachment(Attachment attachment, Component editor) {
		ActiveSession.getInstance().setActive(attachment);
	}

	/** Marks the element's drawing as out of date. */
	public void invalidate(AttachableItem item) {
		item.updateBounds();
		if (canvas != null) {
			canvas.setDirty(true);
		}
	}

	public boolean hasViewport() {
		return viewport != null;
	}

	public Viewport2D getViewport() {
		return viewport;
	}

	/** Opens an element: selects it and turns the view (this context's viewport when none is given) to it. */
	public void open(Attachment element, Viewport2D view, Object camera) {
		show(element, view, camera, true);
	}

	/**
	 * Opens an element in a view, as {@link #open(Attachment, Viewport2D, Object)} does.
	 *
	 * @param animate whether the view moves to it smoothly
	 * @param pause   whether the marker that plays stops first
	 */
	public void open(Attachment element, Viewport2D view, boolean animate, boolean pause) {
		if (pause) {
			ActiveSession.getInstance().play(null);
		}
		show(element, view, null, animate);
	}

	private void show(Attachment element, Viewport2D view, Object camera, boolean animate) {
		ActiveSession.getInstance().select(element);
		Viewport2D shown = view != null ? view : viewport;
		if (shown != null) {
			shown.getCanvas().focusOn(element, camera, animate, CameraAction.LOOKAT);
		}
	}

	/** The handle being dragged in the view, or null. */
	public HandleBase getHandle() {
		return handle;
	}

	public Controller getController() {
		return controller;
	}

	/** The listeners to what this context's views start, stop and update. */
	public ListenerRegistry getListenerRegistry() {
		return listenerRegistry;
	}

	// ---- shared state

	/** The rendering and view properties of this context. */
	public ActionLog getProperties() {
		return properties;
	}

	/** The column widths of the result tables of this context, by column name. */
	public ActionLog getTableSettings() {
		return tableSettings;
	}

	/** Shows a status message with its level; the colours are those of the status line. */
	public void showStatus(Messages message, int level, Messages icon) {
		showStatus(message, level, icon, null, null);
	}

	public void showStatus(Messages message, int level, Messages icon, Color foreground, Color background) {
		if (message != null) {
			log.info(message.toString());
		}
	}

	/** Shows a report: its title, a message and its entries, one a line. */
	public void showReport(Messages title, Messages message, List<String> entries) {
		JList<String> list = new JList<>(entries.toArray(new String[0]));
		JScrollPane scroll = new JScrollPane(list);
		scroll.setPreferredSize(new Dimension(480, 240));
		Object[] content = {message == null ? "" : message.toString(), scroll};
		JOptionPane.showMessageDialog(mainFrame, content, title == null ? "" : title.toString(),
				JOptionPane.INFORMATION_MESSAGE);
	}

	/** Resets the state that the filters of this context set. */
	public void onReset() {
		lastPublished = null;
	}

	/** Publishes a result to this context's listeners (null clears the last one). */
	public void publish(Object result) {
		lastPublished = result;
	}

	public boolean isOnline() {
		return online;
	}

	/** The user's choices about saving documents as cases. */
	public UploadPreferences getPreferences() {
		return preferences;
	}

	/** The repository cases that this context knows. */
	public CaseRegistry getCases() {
		return cases;
	}

	public boolean isExtended() {
		return extended;
	}

	public boolean isWireframe() {
		return wireframe;
	}

	public boolean isUhdEnabled() {
		return uhdEnabled;
	}

	/** Opens a point of interest: selects it and shows it again. */
	public void openPoi(PoiSource poi) {
		poi.update(true, true);
	}

	public boolean isStationsShown() {
		return stationsShown;
	}

	/** Shows or hides the stations; with {@code refresh} the view is redrawn. */
	public void setStationsShown(boolean shown, boolean refresh) {
		stationsShown = shown;
		if (refresh && canvas != null) {
			canvas.repaint();
		}
	}

	/** Switches to {@code mode} when {@code apply} is true. */
	public void applyViewMode(boolean apply, ViewMode mode) {
		if (apply) {
			viewMode = mode;
		}
	}

	public void setAutomationEnabled(boolean enabled) {
		automationEnabled = enabled;
	}

	public void setAutomationOption(boolean option) {
		automationOption = option;
	}
}
