package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the {@link ColumnExportFrame}'s window does what its Cancel button does.
 */
public class WindowCloseListener extends WindowAdapter {

	private final ColumnExportFrame frame;

	public WindowCloseListener(ColumnExportFrame frame) {
		this.frame = frame;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		frame.close();
	}
}
