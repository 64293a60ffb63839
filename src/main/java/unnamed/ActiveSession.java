package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The working session of the user: the open camera model and its settings, the load context, the selection and the
 * active element, the attachments, document and schema that a page flow resolved, the coordinate formats, and the
 * views, tables and observers registered with it. There is one session, {@link #getInstance()}.
 */
public class ActiveSession implements FileFormat.Owner {

	private static final ActiveSession INSTANCE = new ActiveSession();

	private final List<Object> selection = new CopyOnWriteArrayList<>();
	private final List<Attachment> attachments = new CopyOnWriteArrayList<>();
	private final List<Object> registered = new CopyOnWriteArrayList<>();
	private final List<FileFormat> formats = new CopyOnWriteArrayList<>();
	private final Map<Object, List<Object>> observers = new ConcurrentHashMap<>();
	private volatile Attachment active;
	private volatile Bone current;
	private volatile ElementSettings document;
	private volatile Schema schema;
	private volatile FileFormat currentFormat;
	private volatile Object view;
	private volatile Object flow;
	private volatile Object flowItem;
	private volatile Object edited;
	private volatile long revision;
	private String title = "";
	private float selectionSize = 3.0f;

	private ActiveSession() {
	}

	public static ActiveSession getInstance() {
		return INSTANCE;
	}

	public static ActiveSession get() {
		return INSTANCE;
	}

	public static ActiveSession current() {
		return INSTANCE;
	}

	public static ActiveSession getSession() {
		return INSTANCE;
	}

	/** The session as the registry of the views. */
	public static ActiveSession getRegistry() {
		return INSTANCE;
	}

	/** The session as the manager of the selection. */
	public static ActiveSession getSelectionManager() {
		return INSTANCE;
	}

	/** Marks the session as changed, so that what is drawn from it is drawn again. */
	public static void update() {
		INSTANCE.revision++;
	}

	// ---- the open model: the active camera model of the application model (AppContext3)

	public static CameraModel getCameraModel() {
		return AppContext3.getInstance().getCamera();
	}

	public static CameraModel getCamera() {
		return getCameraModel();
	}

	public static CameraModel getModel() {
		return getCameraModel();
	}

	/** The settings of the active model, or null. */
	public static ElementSettings getSettings() {
		return AppContext3.getInstance().getActiveSettings();
	}

	public static ElementSettings getCurrentSettings() {
		return getSettings();
	}

	public static ElementSettings getElementSettings() {
		return getSettings();
	}

	/** The settings profile in use: the current settings. */
	public static ElementSettings getCurrentProfile() {
		return getSettings();
	}

	/** The project of the current settings, or null. */
	public Project getProject() {
		ElementSettings current = getSettings();
		return current == null ? null : current.getProject();
	}

	/** The load context of the current settings, or null. */
	public static LoadContext getLoadContext() {
		ElementSettings current = getSettings();
		return current == null ? null : current.getLoadContext();
	}

	/** The view that the session is seen through (its camera), or null. */
	public static Object currentView() {
		return INSTANCE.view;
	}

	public String getTitle() {
		return title;
	}

	// ---- selection

	/** Selects the element (the selection holds only it) and tells the registered views that follow the selection. */
	public void select(Object element) {
		selection.clear();
		if (element != null) {
			selection.add(element);
		}
		if (element instanceof Bone) {
			current = (Bone) element;
		}
		List<Attachment> items = new ArrayList<>();
		if (element instanceof Attachment) {
			active = (Attachment) element;
			items.add(active);
		}
		update();
		SelectionEvent event = new SelectionEvent(this, SelectionEventType.SELECTION_CHANGED, null, items);
		for (Object item : registered) {
			if (item instanceof SelectionListener) {
				((SelectionListener) item).selectionChanged(event);
			}
		}
	}

	/** The selected elements. */
	public List<Object> getSelection() {
		return new ArrayList<>(selection);
	}

	/** The selected element if a page flow can take it (a {@link Mark}), or null. */
	public Mark getSelectedItem() {
		for (Object element : selection) {
			if (element instanceof Mark) {
				return (Mark) element;
			}
		}
		return null;
	}

	/** Makes the element the active one, the one that the edits go to. */
	public void setActive(Attachment element) {
		active = element;
		update();
	}

	public static Attachment getActive() {
		return INSTANCE.active;
	}

	public static Attachment getSelectedAttachment() {
		return INSTANCE.active;
	}

	/** The selected group, or null. */
	public static Bone getCurrent() {
		return INSTANCE.current;
	}

	/** The anchor of the selection: the selected element if it is an anchor, or null. */
	public static Anchor findAnchor() {
		for (Object element : INSTANCE.selection) {
			if (element instanceof Anchor) {
				return (Anchor) element;
			}
		}
		return null;
	}

	/** The size in pixels that the selected vertices are drawn with. */
	public float getSelectionSize() {
		return selectionSize;
	}

	/** Tells the session that the element was edited. */
	public void itemEdited(Object element) {
		edited = element;
		update();
	}

	/**
	 * Plays a marker of the timeline: the main window's player moves to the first item of the marker's element and
	 * plays its category from there. Null, or a marker that no item shows, stops the player.
	 */
	public void play(Object marker) {
		MainWindow window = MainWindow.getInstance();
		if (window != null) {
			RefreshTask player = window.getRefreshTimer();
			Item item = marker == null ? null
					: window.getAppModel().getEvents().stream().filter(event -> event.getElement() == marker)
							.findFirst().orElse(null);
			if (item != null) {
				player.add(item.getCategory());
				player.setCurrentTime(item.getStartTime().getTime());
			}
			player.setPlaying(item != null);
		}
		update();
	}

	// ---- what a page flow resolved

	public void clearAttachments() {
		attachments.clear();
	}

	public void addAttachment(Attachment attachment) {
		attachments.add(attachment);
	}

	public void setDocument(ElementSettings document) {
		this.document = document;
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
	}

	/** Starts a page flow on the item; the flow runs until it resolved the object it asks for. */
	public void startFlow(Object pageFlow, Object item) {
		flow = pageFlow;
		flowItem = item;
		if (pageFlow instanceof PageFlow) {
			((PageFlow) pageFlow).reload(item, null);
		}
	}

	/** Adds an observer of the events of the kind. */
	public void addObserver(Object kind, Object observer) {
		observers.computeIfAbsent(kind, key -> new CopyOnWriteArrayList<>()).add(observer);
	}

	public void removeObserver(Object kind, Object observer) {
		List<Object> list = observers.get(kind);
		if (list != null) {
			list.remove(observer);
		}
	}

	// ---- views and tables

	/** Registers a view or a table with the session. */
	public void register(Object item) {
		if (!registered.contains(item)) {
			registered.add(item);
		}
	}

	public void registerView(Object view) {
		register(view);
		this.view = view;
	}

	public void registerTable(Object table) {
		register(table);
	}

	// ---- coordinate formats

	/** The coordinate formats; {@code withCurrent} puts the current one first. */
	public static FileFormat[] getFormats(boolean withCurrent) {
		List<FileFormat> list = new ArrayList<>(INSTANCE.formats);
		FileFormat selected = INSTANCE.currentFormat;
		if (withCurrent && selected != null) {
			list.remove(selected);
			list.add(0, selected);
		}
		return list.toArray(new FileFormat[0]);
	}

	/** The current coordinate format if it is a named format type, else null. */
	public FormatType getFormatType() {
		return currentFormat instanceof FormatType ? (FormatType) currentFormat : null;
	}

	public FileFormat getCurrentFormat() {
		return currentFormat;
	}

	public void setCurrentFormat(FileFormat format) {
		this.currentFormat = format;
	}

	/** The format that new files are read in: the current one, else the first. */
	public FileFormat getDefaultFormat() {
		if (currentFormat != null) {
			return currentFormat;
		}
		return formats.isEmpty() ? null : formats.get(0);
	}

	@Override
	public FileFormat getSelectedFormat() {
		return currentFormat;
	}
}
