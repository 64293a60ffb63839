package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.tree.TreeNode;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * The rows of a tab as a tree table: each column shows the value of one name (a header is {@code name} or
 * {@code name=title}), the first column the tree. A filter keeps the rows that pass it and the rows above them.
 */
public class TreeModelAdapter extends AbstractTreeTableModel {

	private final String[] names;
	private final String[] titles;
	private Predicate<DataTree> filter;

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

	/** The rows under the parent that the filter keeps. */
	private List<DataTree> rowsOf(Object parent) {
		List<DataTree> rows = new ArrayList<>();
		for (TreeNode child : Collections.list(((TreeNode) parent).children())) {
			if (filter == null || kept((DataTree) child)) {
				rows.add((DataTree) child);
			}
		}
		return rows;
	}

	private boolean kept(DataTree row) {
		return filter.test(row) || !rowsOf(row).isEmpty();
	}

	@Override
	public Object getChild(Object parent, int index) {
		return rowsOf(parent).get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return rowsOf(parent).size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return rowsOf(parent).indexOf(child);
	}

	/** Shows only the rows that pass the filter (and the rows above them); all of them for null. */
	public void setFilter(Predicate<DataTree> filter) {
		this.filter = filter;
		reload();
	}

	/** Tells the table that the rows were made again. */
	public void reload() {
		modelSupport.fireNewRoot();
	}
}
