package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * The tree table of a tab of the main window. The rows are higher by the padding; the columns named in
 * {@code hidden} start hidden (the column control shows them again); {@code widths} gives the widths of columns by
 * name. A filter panel filters its rows: a row passes when one of its values matches the panel's rule.
 */
public class TreeTable extends JXTreeTable implements Renderable {

	private static final long serialVersionUID = 1L;

	/**
	 * @param source the rows' source
	 * @param model the rows
	 * @param headers the columns
	 * @param settings the settings of the tabs
	 * @param sortable whether the rows may be sorted
	 * @param padding the space added to the height of a row
	 * @param titles the titles of the columns, by index
	 * @param columns the indexes of the columns, by name
	 * @param hidden the names of the columns hidden at first, or null
	 * @param widths the widths of columns by name, or null
	 */
	public TreeTable(Object source, TreeModelAdapter model, String[] headers, ActionLog settings, boolean sortable,
			int padding, ActionLog titles, ActionLog columns, List<?> hidden, ActionLog widths) {
		super(model);
		setRowHeight(getRowHeight() + padding);
		setColumnControlVisible(true);
		if (widths != null) {
			for (Map.Entry<Object, Object> entry : widths.entrySet()) {
				TableColumnExt column = columnNamed(columns, entry.getKey());
				if (column != null) {
					column.setPreferredWidth(Integer.parseInt(String.valueOf(entry.getValue()).trim()));
				}
			}
		}
		if (hidden != null) {
			// all found before any is hidden: hiding one moves the view indexes of the columns after it
			hidden.stream().map(name -> columnNamed(columns, name)).filter(Objects::nonNull).toList()
					.forEach(column -> column.setVisible(false));
		}
	}

	private TableColumnExt columnNamed(ActionLog columns, Object name) {
		Object index = columns.get(String.valueOf(name).trim());
		return index instanceof Integer i && i < getColumnCount() ? getColumnExt((int) i) : null;
	}

	@Override
	public void onFilterChanged(ValueHolder info) {
		RuleNode matching = ResultTable.ruleOf(info);
		TreeModelAdapter model = (TreeModelAdapter) getTreeTableModel();
		model.setFilter(matching == null ? null : row -> {
			for (int column = 0; column < model.getColumnCount(); column++) {
				if (matching.matches(String.valueOf(model.getValueAt(row, column)))) {
					return true;
				}
			}
			return false;
		});
	}

	@Override
	public void onFilterRemoved(ValueHolder info) {
		((TreeModelAdapter) getTreeTableModel()).setFilter(null);
	}

	/** The index of the column that shows the tree. */
	public int getTreeColumnIndex() {
		return getHierarchicalColumn();
	}
}
