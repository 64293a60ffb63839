package unnamed;

import javax.swing.tree.TreeNode;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * The rows of a tab as a tree table: each column shows the value of one name (a header is {@code name} or
 * {@code name=title}), the first column the tree.
 */
public class TreeModelAdapter extends AbstractTreeTableModel {

	private final String[] names;
	private final String[] titles;

	public TreeModelAdapter(DataTree root, String[] headers) {
		super(root);
		names = new String[headers.length];
		titles = new String[headers.length];
		for (int i = 0; i < headers.length; i++) {
			int sep = headers[i].indexOf('=');
			names[i] = (sep < 0 ? headers[i] : headers[i].substring(0, sep)).trim();
			titles[i] = (sep < 0 ? headers[i] : headers[i].substring(sep + 1)).trim();
		}
	}

	@Override
	public int getColumnCount() {
		return names.length;
	}

	@Override
	public String getColumnName(int column) {
		return titles[column];
	}

	@Override
	public Object getValueAt(Object node, int column) {
		return ((DataTree) node).get(names[column]);
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((TreeNode) parent).getChildAt(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((TreeNode) parent).getChildCount();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return ((TreeNode) parent).getIndex((TreeNode) child);
	}

	/** Tells the table that the rows were made again. */
	public void reload() {
		modelSupport.fireNewRoot();
	}
}
