package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A layer of a project: the elements of the project's scene that pass the layer's filter, and
 * the tree model that lists them for the window that owns the layer.
 *
 * @param <E> the kind of element the filter takes
 */
public class Layer<E> {

	private final AppContext app;
	private final Object owner;
	private final Predicate<E> filter;
	private Project project;

	public Layer(AppContext app, Object owner, Predicate<E> filter) {
		this.app = app;
		this.owner = owner;
		this.filter = filter;
	}

	public void setProject(Project project) {
		this.project = project;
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
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(this.owner);
		for (E element : getElements()) {
			root.add(new DefaultMutableTreeNode(element, false));
		}
		return new TreeModel(root);
	}
}
