package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of a window's records: one row selected at a time, filling the height of its scroll pane.
 */
public class RecordTable extends JTable {

	private static final long serialVersionUID = 1L;

	/**
	 * @param owner the window that shows the table
	 * @param model its rows
	 */
	public RecordTable(Object owner, TableModel model) {
		super(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFillsViewportHeight(true);
	}
}
