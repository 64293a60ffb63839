package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a dialog the way its own close or cancel does when the window is closed.
 */
public class DialogWindowListener extends WindowAdapter {

	private final Runnable close;

	public DialogWindowListener(ImportDialog owner) {
		this.close = owner::dispose;
	}

	public DialogWindowListener(ProjectOpenDialog owner) {
		this.close = owner::cancel;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		close.run();
	}
}
