package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application model: the camera models (scene items and their settings) that are open, the active one, the
 * views and services registered with it, the keys of the loaded items and the state of the render context.
 */
public class AppContext3 {

	private static final AppContext3 INSTANCE = new AppContext3();

	private final List<CameraModel> models = new CopyOnWriteArrayList<>();
	private final List<Object> views = new CopyOnWriteArrayList<>();
	private volatile CameraModel active;
	private volatile DragState latestItem;
	private boolean snapEnabled = true;
	private boolean depthEnabled;
	private boolean sessionMode;
	private boolean stationsReady;
	private boolean clContext;
	private boolean glContext;

	private AppContext3() {
	}

	public static AppContext3 getInstance() {
		return INSTANCE;
	}

	/** The model that manages the registered views: this one. */
	public static AppContext3 getManager() {
		return INSTANCE;
	}

	/** The open document, whose camera is the active one. */
	public static AppContext3 getDocument() {
		return INSTANCE;
	}

	public static boolean isSessionMode() {
		return INSTANCE.sessionMode;
	}

	public static boolean isStationsReady() {
		return INSTANCE.stationsReady;
	}

	/** The settings of the type that a container's items use: the active ones if they are of that type. */
	public static <T> T find(Container2 container, Class<T> type) {
		if (container == null) {
			return null;
		}
		if (type.isInstance(INSTANCE.active)) {
			return type.cast(INSTANCE.active);
		}
		List<T> all = INSTANCE.getAll(type);
		return all.isEmpty() ? null : all.get(0);
	}

	/**
	 * Opens the launch of the chosen project folder (relative to the install's folder) as the active model.
	 *
	 * @return the launch, or null if the folder is not there
	 */
	public static CameraModel open(ProjectSource source, InstallContext install, Catalog catalog) {
		Path folder = source.getPath() == null ? null : install.getHomeDir().resolve(source.getPath());
		if (folder == null || !Files.isDirectory(folder)) {
			return null;
		}
		LaunchInfo info = LaunchInfo.load(folder, true);
		INSTANCE.register(info);
		return info;
	}

	/** Registers a view or a service, or opens a camera model (which becomes the active one). */
	public void register(Object item) {
		if (item instanceof CameraModel) {
			if (!models.contains(item)) {
				models.add((CameraModel) item);
			}
			active = (CameraModel) item;
		} else if (item != null && !views.contains(item)) {
			views.add(item);
		}
	}

	/** Registers the project of the main window as a service (see {@link #getService}). */
	public void setAppModel(AppModel model) {
		register(model);
	}

	/** Registers a layer of elements with the model. */
	public void addLayerListener(LayerListener layer) {
		register(layer);
	}

	/** The selected nodes that hold data points. */
	public static List<Sized> getSelection() {
		List<Sized> nodes = new ArrayList<>();
		for (Object element : ActiveSession.getInstance().getSelection()) {
			if (element instanceof Sized) {
				nodes.add((Sized) element);
			}
		}
		return nodes;
	}

	/** The active camera model. */
	public CameraModel getCamera() {
		return active;
	}

	public CameraModel getCameraModel() {
		return active;
	}

	/** The settings of the active item. */
	public ElementSettings getActiveSettings() {
		return active instanceof ElementSettings ? (ElementSettings) active : null;
	}

	public List<CameraModel> getCameras() {
		return new ArrayList<>(models);
	}

	public List<CameraModel> getCameraModels() {
		return getCameras();
	}

	/** The open models of the type. */
	public <T> List<T> getAll(Class<T> type) {
		List<T> result = new ArrayList<>();
		for (CameraModel model : models) {
			if (type.isInstance(model)) {
				result.add(type.cast(model));
			}
		}
		return result;
	}

	/** The index of an open model (its place in the render buffers); -1 if it is not open. */
	public int indexOf(Object key) {
		return models.indexOf(key);
	}

	/** The open model that the item belongs to (the one at the item's path); null if none is open. */
	public static CameraModel getSession(DragState item) {
		for (CameraModel model : INSTANCE.models) {
			if (model.getPath() != null && model.getPath().equals(item.getPath())) {
				return model;
			}
		}
		return null;
	}

	/** The item shown last; with {@code create}, a new one when there is none. */
	public DragState getLatestItem(boolean create) {
		if (latestItem == null && create && active != null && active.getPath() != null) {
			latestItem = new DragState(active.getPath(), null);
		}
		return latestItem;
	}

	/** @param depth true asks for the modal depth, false for snapping */
	public boolean isEnabled(boolean depth) {
		return depth ? depthEnabled : snapEnabled;
	}

	/** @param gl true asks for a GL-shared render context, false for any render context */
	public boolean hasContext(boolean gl) {
		return gl ? glContext : clContext;
	}

	/** The item of the type that was registered last (a view or a service, else an open model), or null. */
	public <T> T getService(Class<T> type) {
		for (List<?> items : List.of(views, models)) {
			for (int i = items.size() - 1; i >= 0; i--) {
				if (type.isInstance(items.get(i))) {
					return type.cast(items.get(i));
				}
			}
		}
		return null;
	}

	public Workspace getWorkspace() {
		return Workspace.getInstance();
	}
}
