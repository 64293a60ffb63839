package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The tree of a project's groups for a tree view: once loaded, one node per group, made again when the
 * structure of the project changes.
 */
public class TreeSession implements Slot.Listener {

	private final Project project;
	private final TreeModel model;
	private boolean loaded;
	private Slot.Listener handler;

	TreeSession(Project project) {
		this.project = project;
		this.model = new TreeModel(new DefaultMutableTreeNode(project.getRootFolder()));
	}

	public TreeModel getModel() {
		return model;
	}

	/** Loads the groups into the tree, or leaves only the root. */
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
		reload();
	}

	/** Also tells {@code handler} of the changes of the project; null for none. */
	public void setHandler(Slot.Listener handler) {
		this.handler = handler;
	}

	@Override
	public void changed(ChangeType change, Object source, Object item) {
		if (change == ChangeType.STRUCTURE_MODIFIED) {
			reload();
		}
		if (handler != null) {
			handler.changed(change, source, item);
		}
	}

	private void reload() {
		model.setRoot(loaded ? node(project.getRootFolder()) : new DefaultMutableTreeNode(project.getRootFolder()));
	}

	private static DefaultMutableTreeNode node(Bone group) {
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(group);
		for (Bone child : group.getBones()) {
			node.add(node(child));
		}
		return node;
	}
}
