package unnamed;

import javax.swing.table.DefaultTableModel;

/** The rows of the control panel's result table; the user reads them and cannot edit them. */
class ResultTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	ResultTableModel(ControlPanel owner, Object[][] rows, String[] columns) {
		super(rows, columns);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
