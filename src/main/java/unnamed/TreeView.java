package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.renderer.DefaultTreeRenderer;
import org.jdesktop.swingx.renderer.StringValue;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * The tree table of a project's groups. A selected group becomes the selection of the view's source; the rows that
 * the filter bar's rule lets through are marked.
 */
public class TreeView extends JXTreeTable implements Renderable {

	private static final long serialVersionUID = 1L;

	private ActiveSession source;

	/**
	 * @param session the tree shown
	 * @param model the columns over the tree
	 * @param settings the settings of the view
	 * @param autoExpand whether the tree opens down to {@code expandDepth} levels when it is made again
	 * @param titles the titles of the columns, by index
	 * @param columns the indexes of the columns, by name
	 * @param hidden the names of the columns hidden at first
	 * @param widths the widths of columns, by name
	 */
	public TreeView(TreeSession session, TreeModelData model, ActionLog settings, boolean autoExpand, int expandDepth,
			ActionLog titles, ActionLog columns, List<String> hidden, ActionLog widths) {
		super(model);
		setTreeCellRenderer(new DefaultTreeRenderer((StringValue) value -> value instanceof DefaultMutableTreeNode node
				&& node.getUserObject() instanceof Element2 group ? group.label() : String.valueOf(value)));
		setColumnControlVisible(true);
		for (Map.Entry<Object, Object> title : titles.entrySet()) {
			if (title.getKey() instanceof Integer i && i < getColumnCount()) {
				getColumnExt((int) i).setTitle(String.valueOf(title.getValue()));
			}
		}
		for (Map.Entry<Object, Object> width : widths.entrySet()) {
			TableColumnExt column = columnNamed(columns, width.getKey());
			if (column != null) {
				column.setPreferredWidth(Integer.parseInt(String.valueOf(width.getValue()).trim()));
			}
		}
		// all found before any is hidden: hiding one moves the view indexes of the columns after it
		hidden.stream().map(name -> columnNamed(columns, name)).filter(Objects::nonNull).toList()
				.forEach(column -> column.setVisible(false));
		session.getModel().addTreeModelListener(new TreeModelListener() {
			@Override
			public void treeStructureChanged(TreeModelEvent e) {
				for (int level = 0; autoExpand && level < expandDepth; level++) {
					for (int row = getRowCount() - 1; row >= 0; row--) {
						expandRow(row);
					}
				}
			}

			@Override
			public void treeNodesChanged(TreeModelEvent e) {
			}

			@Override
			public void treeNodesInserted(TreeModelEvent e) {
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent e) {
			}
		});
		addTreeSelectionListener(e -> {
			if (source != null && e.getNewLeadSelectionPath() != null
					&& e.getNewLeadSelectionPath().getLastPathComponent() instanceof DefaultMutableTreeNode node) {
				source.select(node.getUserObject());
			}
		});
	}

	private TableColumnExt columnNamed(ActionLog columns, Object name) {
		Object index = columns.get(String.valueOf(name).trim());
		return index instanceof Integer i && i < getColumnCount() ? getColumnExt((int) i) : null;
	}

	/** The session whose selection follows the selected group. */
	public void setSource(ActiveSession source) {
		this.source = source;
	}

	/** Marks the rows whose text the filter's rule lets through. */
	@Override
	public void onFilterChanged(ValueHolder info) {
		TreePanelBase.markMatches(this, info);
	}

	@Override
	public void onFilterRemoved(ValueHolder info) {
		setHighlighters();
	}
}
