package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A layer of a project: the elements of the project's scene that pass the layer's filter, the
 * tree model that lists them for the window that owns the layer, the table that shows them there
 * and the playlist of its elements.
 *
 * @param <E> the kind of element the filter takes
 */
public class Layer<E> implements LayerListener {

	private final AppContext app;
	private final Object owner;
	private final Predicate<E> filter;
	private Project project;
	private ResultTable table;
	private final Playlist playlist = new Playlist();

	public Layer(AppContext app, Object owner, Predicate<E> filter) {
		this.app = app;
		this.owner = owner;
		this.filter = filter;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	/** The window that owns the layer, which may give the menus of its elements. */
	public Object getData() {
		return this.owner;
	}

	public void setTable(ResultTable table) {
		this.table = table;
	}

	public Playlist getPlaylist() {
		return this.playlist;
	}

	/** Selects the element in the session and shows its row in the layer's table. */
	public void select(E element) {
		ActiveSession.getInstance().select(element);
		if (this.table != null) {
			this.table.showElement(element);
		}
	}

	public void forEach(Consumer<? super E> action) {
		getElements().forEach(action);
	}

	/** The elements of the project that pass the filter; an element of another kind does not. */
	@SuppressWarnings("unchecked")
	public List<E> getElements() {
		List<E> result = new ArrayList<>();
		if (this.project == null) {
			return result;
		}
		for (Element2 element : this.project.getElements()) {
			try {
				E candidate = (E) element;
				if (this.filter == null || this.filter.test(candidate)) {
					result.add(candidate);
				}
			} catch (ClassCastException notOfTheKind) {
				// the filter takes another kind of element
			}
		}
		return result;
	}

	/** A tree model with one node per element of the layer. */
	public TreeModel getTreeModel() {
		return getTreeModel(element -> true);
	}

	/** A tree model with one node per element of the layer that is shown. */
	public TreeModel getTreeModel(Predicate<? super E> shown) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(this.owner);
		for (E element : getElements()) {
			if (shown.test(element)) {
				root.add(new DefaultMutableTreeNode(element, false));
			}
		}
		return new TreeModel(root);
	}
}
