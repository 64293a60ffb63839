package unnamed;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table of rows that the user ticks: each column shows its values by their class, so that a column of booleans
 * shows check boxes.
 */
public class SelectionTable extends JTable {

	private static final long serialVersionUID = 1L;

	public SelectionTable(MainWindow owner, TableModel model) {
		super(model);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		Object value = getRowCount() > 0 ? getValueAt(0, column) : null;
		return value != null ? value.getClass() : Object.class;
	}
}
