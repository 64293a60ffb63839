package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a window's read-only table under the given headers; the window changes them, the user does not.
 */
public class HeaderTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * @param owner the window that shows the table
	 * @param rows the first rows, or null for none
	 * @param headers the column headers
	 */
	public HeaderTableModel(Object owner, Object[][] rows, Object[] headers) {
		super(rows, headers);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
