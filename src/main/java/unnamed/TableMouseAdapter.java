/*
 * Handles a double-click in a section chooser tree: on a selectable node that holds a section, it
 * moves the category out of its current section into that one, updates the project and closes the
 * dialog.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Files a category in the section that is double-clicked in the chooser tree, out of the section it was in, and
 * closes the chooser.
 */
public class TableMouseAdapter extends MouseAdapter {

	private final JXTreeTable tree;
	private final Category category;
	private final Project project;
	private final Section2 current;
	private final TreeDialog dialog;

	public TableMouseAdapter(JXTreeTable tree, Category category, Project project, Section2 current,
			TreeDialog dialog) {
		this.tree = tree;
		this.category = category;
		this.project = project;
		this.current = current;
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Single clicks and clicks outside any row give a null path and are ignored.
		TreePath path = e.getClickCount() == 2 ? tree.getPathForLocation(e.getX(), e.getY()) : null;
		if (path == null || !(path.getLastPathComponent() instanceof MenuNode node)
				|| !node.isSelectable() || !(node.getItem() instanceof Section2 section)) {
			return;
		}
		if (current != null) {
			current.getCategories().remove(category);
		}
		// Prevents a duplicate entry; picking the category's own section removes it above and adds
		// it back at the end.
		if (!section.getCategories().contains(category)) {
			section.getCategories().add(category);
		}
		project.updateCategory(category);
		dialog.dispose();
	}
}
