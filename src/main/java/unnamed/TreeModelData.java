package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Shows a {@link TreeModel} in a tree table with named columns. The first column holds the node
 * itself; a node that is a {@link TreeTableNode} gives the values of the other columns, and the node of
 * an element ({@link Element3}) gives its name and then its values of the columns' fields. Changes of
 * the tree are passed on to the table's listeners. A tree-table model has no place for column
 * tooltips, so those given to the constructor are not kept.
 */
public class TreeModelData extends AbstractTreeTableModel {

	private final TreeModel tree;
	private final List<String> columns;

	public TreeModelData(TreeModel tree, String[] columns) {
		this(tree, Arrays.asList(columns), new ArrayList<>());
	}

	public TreeModelData(TreeModel tree, List<String> columns, List<String> toolTips) {
		super(tree.getRoot());
		this.tree = tree;
		this.columns = new ArrayList<>(columns);
		tree.addTreeModelListener(new TreeModelListener() {
			@Override
			public void treeNodesChanged(TreeModelEvent e) {
				for (TreeModelListener listener : modelSupport.getTreeModelListeners()) {
					listener.treeNodesChanged(e);
				}
			}

			@Override
			public void treeNodesInserted(TreeModelEvent e) {
				for (TreeModelListener listener : modelSupport.getTreeModelListeners()) {
					listener.treeNodesInserted(e);
				}
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent e) {
				for (TreeModelListener listener : modelSupport.getTreeModelListeners()) {
					listener.treeNodesRemoved(e);
				}
			}

			@Override
			public void treeStructureChanged(TreeModelEvent e) {
				root = TreeModelData.this.tree.getRoot();
				for (TreeModelListener listener : modelSupport.getTreeModelListeners()) {
					listener.treeStructureChanged(e);
				}
			}
		});
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns.get(column);
	}

	@Override
	public Object getValueAt(Object node, int column) {
		if (node instanceof TreeTableNode tableNode) {
			return tableNode.getValueAt(column);
		}
		if (node instanceof DefaultMutableTreeNode treeNode && treeNode.getUserObject() instanceof Element3 element) {
			return column == 0 ? element.getDisplayName() : element.getFieldValue(ConfigParser.nameOf(columns.get(column)));
		}
		return column == 0 ? node : null;
	}

	/** The node of the file {@code file} at or below {@code from} (null: the root), or null. */
	public TreeNode findNode(Path file, TreeNode from) {
		Object start = from == null ? root : from;
		if (file == null || !(start instanceof TreeNode node)) {
			return null;
		}
		if (node.getData().getPayload() instanceof FileNode fileNode && fileNode.getPath().equals(file.toString())) {
			return node;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			TreeNode found = findNode(file, (TreeNode) node.getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return tree.getChild(parent, index);
	}

	@Override
	public int getChildCount(Object parent) {
		return tree.getChildCount(parent);
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return tree.getIndexOfChild(parent, child);
	}

	@Override
	public boolean isLeaf(Object node) {
		return tree.isLeaf(node);
	}
}
