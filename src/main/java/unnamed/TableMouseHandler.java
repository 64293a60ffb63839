package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Selects the table row under the pointer when any mouse button is pressed on a table, so that
 * the owner's row actions (popup menus, buttons) act on the row that was clicked.
 */
public class TableMouseHandler extends MouseAdapter {

	public TableMouseHandler(Object owner) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (!(e.getSource() instanceof JTable table)) {
			return;
		}
		int row = table.rowAtPoint(e.getPoint());
		if (row >= 0 && !table.isRowSelected(row)) {
			table.setRowSelectionInterval(row, row);
		}
	}
}
