package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

/**
 * The table of the elements of a layer in the element window: a tree table with the titles the layer's settings
 * give its columns. Picking a row selects its element in the layer; the filter of the window's filter bar leaves
 * the rows whose name it matches. The column widths follow the table settings of the context, which keep the
 * widths the user sets.
 */
public class ResultTable extends JXTreeTable implements Renderable {

	private static final long serialVersionUID = 1L;

	private final Layer<Object> layer;
	private final ActionLog titles;
	private ActionLog tableSettings;

	/**
	 * @param rootVisible whether the root row shows
	 * @param depth       how many levels of rows are expanded at first
	 * @param titles      the titles of the columns, by index
	 */
	@SuppressWarnings("unchecked")
	public ResultTable(Layer layer, TreeModelData model, ActionLog settings, boolean rootVisible, int depth,
			ActionLog titles, ActionLog columns, List<ActionLog> entries, ActionLog config) {
		super(model);
		this.layer = layer;
		this.titles = titles;
		setRootVisible(rootVisible);
		showTitles();
		for (int row = 0; row < getRowCount(); row++) {
			if (getPathForRow(row).getPathCount() <= depth) {
				expandRow(row);
			}
		}
		getSelectionModel().addListSelectionListener(e -> {
			if (!e.getValueIsAdjusting()) {
				selectRow(getSelectedRow());
			}
		});
	}

	private void showTitles() {
		for (int i = 0; i < getColumnCount(); i++) {
			Object title = titles.get(i);
			if (title != null) {
				getColumnModel().getColumn(i).setHeaderValue(title);
			}
		}
	}

	private void selectRow(int row) {
		TreePath path = row < 0 ? null : getPathForRow(row);
		if (path != null && path.getLastPathComponent() instanceof DefaultMutableTreeNode node
				&& node.getUserObject() instanceof Attachment element) {
			layer.select(element);
		}
	}

	/** Selects the row of the element, if the table shows it in a row not selected yet. */
	public void showElement(Object element) {
		for (int row = 0; row < getRowCount(); row++) {
			if (getPathForRow(row).getLastPathComponent() instanceof DefaultMutableTreeNode node
					&& node.getUserObject() == element) {
				if (row != getSelectedRow()) {
					setRowSelectionInterval(row, row);
				}
				return;
			}
		}
	}

	/** Sizes the columns as the settings keep them (by column name); the widths set later go to the settings. */
	public void applyTableSettings(ActionLog settings) {
		tableSettings = null;
		for (int i = 0; i < getColumnCount(); i++) {
			int width = settings.getInt(getColumnName(i), -1);
			if (width > 0) {
				getColumnModel().getColumn(i).setPreferredWidth(width);
			}
		}
		tableSettings = settings;
	}

	@Override
	public void columnMarginChanged(ChangeEvent e) {
		super.columnMarginChanged(e);
		if (tableSettings != null) {
			for (int i = 0; i < getColumnCount(); i++) {
				tableSettings.put(getColumnName(i), getColumnModel().getColumn(i).getWidth());
			}
		}
	}

	/** Shows the rows of the elements whose name matches the filter's rules. */
	@Override
	public void onFilterChanged(ValueHolder info) {
		showRows(ruleOf(info));
	}

	/** The (last) rule among the filter's values; null when it has none. */
	static RuleNode ruleOf(ValueHolder info) {
		RuleNode rule = null;
		if (info.getValue() != null) {
			for (Object value : info.getValue().values()) {
				if (value instanceof RuleNode node) {
					rule = node;
				}
			}
		}
		return rule;
	}

	/** Shows the rows of all the elements again. */
	@Override
	public void onFilterRemoved(ValueHolder info) {
		showRows(null);
	}

	private void showRows(RuleNode rule) {
		List<String> columns = new ArrayList<>();
		for (int i = 0; i < getTreeTableModel().getColumnCount(); i++) {
			columns.add(getTreeTableModel().getColumnName(i));
		}
		TreeModel rows = layer.getTreeModel(element -> rule == null || rule.matches(((Element2) element).getDisplayName()));
		ActionLog widths = tableSettings;
		setTreeTableModel(new TreeModelData(rows, columns, new ArrayList<>()));
		showTitles();
		if (widths != null) {
			applyTableSettings(widths);
		}
	}
}
