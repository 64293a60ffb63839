package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A tier check box of the {@link ColumnExportFrame}: shows or hides its column.
 */
public class ColumnToggleListener implements ActionListener {

	private final ColumnExportFrame frame;
	private final int column;

	public ColumnToggleListener(ColumnExportFrame frame, int column) {
		this.frame = frame;
		this.column = column;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.setColumnWidths(column, 70, 100);
	}
}
