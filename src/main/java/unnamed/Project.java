package unnamed;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The model of an open project: its categories of items, its layers, the elements of its
 * scene, its groups and its tree of folders ({@link Bone}s), with the controller that attaches
 * and binds the parts and the dialogs open on it.
 */
public class Project {

	private final ArrayList<Category> categories = new ArrayList<>();
	private final ArrayList<Detail> layers = new ArrayList<>();
	private final ArrayList<Detail> routes = new ArrayList<>();
	private final List<Entry2> entries = new ArrayList<>();
	private final List<Window> dialogs = new ArrayList<>();
	private final SceneController controller = new SceneController();
	private final FocusHandler focusHandler = new FocusHandler();
	private final Bone rootFolder;
	private Bone activeItem;
	private Category selectedCategory;

	public Project() {
		this.rootFolder = new Bone(this, null, "");
	}

	/**
	 * The extra start arguments of the editors; none in a normal start.
	 */
	public static String[] getArgs() {
		return null;
	}

	/** Whether a group is left out of the project: it is in no project's tree. */
	public static boolean isExcluded(Bone bone) {
		return bone == null || bone.getProject() == null;
	}

	/** The application the project is open in. */
	public AppContext getContext() {
		return AppContext.getInstance();
	}

	public SceneController getController() {
		return this.controller;
	}

	public FocusHandler getFocusHandler() {
		return this.focusHandler;
	}

	/**
	 * Keeps track of the project window that has the focus: while one has it, the program's key events are offered
	 * to it, when it handles keys.
	 */
	public static final class FocusHandler implements KeyHandler {
		private Window focused;

		public void onFocusGained(Window window) {
			this.focused = window;
			if (!AppContext.getKeyHandlers().contains(this)) {
				AppContext.getKeyHandlers().add(this);
			}
		}

		public void onFocusLost(Window window) {
			if (this.focused == window) {
				this.focused = null;
				AppContext.getKeyHandlers().remove(this);
			}
		}

		@Override
		public boolean handleKeyEvent(KeyEvent event) {
			return this.focused instanceof KeyHandler handler && handler.handleKeyEvent(event);
		}
	}

	public ArrayList<Category> getCategories() {
		return this.categories;
	}

	public ArrayList<Detail> getLayers() {
		return this.layers;
	}

	/** Adds the layer and tells the editors (see {@link Document2#register}). */
	public void addLayer(Detail layer) {
		if (!this.layers.contains(layer)) {
			this.layers.add(layer);
			TimeEvent event = new TimeEvent(this, Map.of("layer", layer));
			Document2.getListeners(EditorListener.class).forEach(editor -> editor.onLayerAdded(event));
		}
	}

	/**
	 * Stores a layer that its editor changed (the OK of {@link MainFrame}): the project keeps it, adding it when it is
	 * new, and stores it (see {@link #store}).
	 */
	public void removeLayer(Detail layer) {
		addLayer(layer);
		store(layer);
	}

	/** The routes of the project (edited in {@link SettingsFrame}), kept apart from its layers. */
	public ArrayList<Detail> getRoutes() {
		return this.routes;
	}

	public void addRoute(Detail route) {
		if (!this.routes.contains(route)) {
			this.routes.add(route);
		}
	}

	/** Stores a route that its editor changed: the project keeps it, adding it when it is new, and stores it. */
	public void saveRoute(Detail route) {
		addRoute(route);
		store(route);
	}

	/**
	 * Stores a changed layer or route: tells the editors; a project kept in a file writes it again ({@link AppModel}).
	 */
	protected void store(Detail detail) {
		TimeEvent event = new TimeEvent(this, Map.of("layer", detail));
		Document2.getListeners(EditorListener.class).forEach(editor -> editor.onLayerModified(event));
	}

	/** The elements of the project's scene: the attachments that its groups hold. */
	public ArrayList<Element2> getElements() {
		return new ArrayList<>(getAttachments());
	}

	/** The attachments that the groups of the project's tree hold, group by group from the root. */
	public List<Attachment> getAttachments() {
		List<Attachment> attachments = new ArrayList<>();
		this.rootFolder.forEachInstance(group -> attachments.addAll(group.getAttachments()));
		return attachments;
	}

	/** The groups of sections among the project's elements. */
	public List<Group2> getGroups() {
		return getAttachments().stream().filter(Group2.class::isInstance).map(Group2.class::cast).toList();
	}

	/** The image entries of the project, at the top level. */
	public List<Entry2> getEntries() {
		return this.entries;
	}

	/** The root of the project's tree of folders. */
	public Bone getRootFolder() {
		return this.rootFolder;
	}

	/** The folder under the root for the given kind of content; made when it is not there yet. */
	public Bone getFolder(CharsetHolder kind) {
		String key = kind.getKey();
		for (Bone child : this.rootFolder.getBones()) {
			if (key.equals(child.getName())) {
				return child;
			}
		}
		return new Bone(this, this.rootFolder, key);
	}

	/**
	 * Adds an element (a new group) under the root.
	 *
	 * @param key the kind of element
	 * @param label its name
	 * @param time its time
	 * @param properties its first properties
	 */
	public Bone addElement(String key, String label, long time, ActionLog properties) {
		Bone element = new Bone(this, this.rootFolder, label);
		element.setTime(time);
		element.setProperty("key", key, false);
		if (properties != null) {
			for (var entry : properties.entrySet()) {
				element.setProperty(String.valueOf(entry.getKey()), entry.getValue(), false);
			}
		}
		return element;
	}

	/** A tree of the project's groups, told of changes through the slot of the project's document. */
	public TreeSession openTree() {
		TreeSession session = new TreeSession(this);
		Slot slot = this.rootFolder.getContainer().getEvents();
		if (slot != null) {
			slot.addListener(session);
		}
		return session;
	}

	/**
	 * The query for the folder of an entry.
	 *
	 * @param charset the character set of the folder's text
	 * @param fallback the one tried when the text is not valid in {@code charset}
	 * @param parentId the id of the group to look under; 0 for the root
	 * @param params the entry's key and label, from {@link ParamFactory}
	 */
	public FolderQuery query(Charset charset, Charset fallback, long parentId, ActionLog params) {
		return new FolderQuery(this, charset, fallback, parentId, params);
	}

	void setActiveItem(Bone activeItem) {
		this.activeItem = activeItem;
	}

	/** Keeps a dialog open on the project until it is closed. */
	public void registerDialog(Window dialog) {
		if (dialog == null || this.dialogs.contains(dialog)) {
			return;
		}
		this.dialogs.add(dialog);
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				Project.this.dialogs.remove(dialog);
			}
		});
	}

	/** Takes over a changed category: adds it when it is new and tells its listeners. */
	public void updateCategory(Category category) {
		updateCategory(category, false);
	}

	/**
	 * @param select also select the category
	 */
	public void updateCategory(Category category, boolean select) {
		if (category == null) {
			return;
		}
		if (!this.categories.contains(category)) {
			this.categories.add(category);
		}
		if (select) {
			selectCategory(category);
		}
		category.fireChanged();
	}

	public void selectCategory(Category category) {
		this.selectedCategory = category;
	}

	public Category getSelectedCategory() {
		return this.selectedCategory;
	}

	public void deleteCategory(Category category) {
		this.categories.remove(category);
		if (this.selectedCategory == category) {
			this.selectedCategory = null;
		}
	}

	/** The project's current version of a node: the category of the same name, or the node itself. */
	public BaseNode reload(BaseNode node) {
		if (node instanceof Category) {
			for (Category category : this.categories) {
				if (category != node && category.getName() != null && category.getName().equals(node.getName())) {
					return category;
				}
			}
		}
		return node;
	}

	/**
	 * The items of the other open categories that use an element also used by an item of the
	 * given category.
	 */
	public List<Item> getConflicts(Category category) {
		List<Element2> used = new ArrayList<>();
		for (BaseNode node : category.getItems()) {
			if (node instanceof Item item && item.getElement() != null) {
				used.add(item.getElement());
			}
		}
		List<Item> conflicts = new ArrayList<>();
		for (Category other : this.categories) {
			if (other == category) {
				continue;
			}
			for (BaseNode node : other.getItems()) {
				if (node instanceof Item item && item.getStatus() && used.contains(item.getElement())) {
					conflicts.add(item);
				}
			}
		}
		return conflicts;
	}

	/** Removes an item from its category. */
	public void removeItem(Item item) {
		Category category = item.getCategory();
		if (category != null) {
			category.remove(item);
			category.fireChanged();
		}
	}

	/** Removes an item from its category and from the items linked with it. */
	public void deleteItem(Item item) {
		for (BaseNode node : new ArrayList<>(item.getLinkedNodes())) {
			node.removeLink(item);
			item.removeLinkedNode(node);
		}
		for (Item link : new ArrayList<>(item.getLinks())) {
			link.removeLinkedNode(item);
		}
		item.getLinks().clear();
		removeItem(item);
	}

	/** Tells the listeners of every category that the project changed. */
	public void refresh() {
		for (Category category : this.categories) {
			category.fireChanged();
		}
	}
}
