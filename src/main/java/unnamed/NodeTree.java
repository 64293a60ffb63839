/*
 * Presents a tree of MenuNode as a SwingX tree table with two columns: the node's text and its
 * checked state. Children are read from each node's getChildren list on every call, so the root
 * passed in is the model's only state.
 */
package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/** A chooser tree as a tree table: the name of each node and whether it is ticked. */
public class NodeTree extends AbstractTreeTableModel {

	public NodeTree(MenuNode root) {
		super(root);
	}

	@Override
	public MenuNode getRoot() {
		return (MenuNode) root;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? Messages.get("Name") : "";
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0 ? String.class : Boolean.class;
	}

	@Override
	public Object getValueAt(Object node, int column) {
		MenuNode menuNode = (MenuNode) node;
		// Any column other than 0 gets the checked state, matching getColumnClass.
		return column == 0 ? menuNode.toString() : menuNode.isChecked();
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((MenuNode) parent).getChildren().get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((MenuNode) parent).getChildren().size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return ((MenuNode) parent).getChildren().indexOf(child);
	}
}
