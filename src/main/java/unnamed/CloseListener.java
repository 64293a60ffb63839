package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Cancels a dialog when its window is closed: closing the window does what its cancel button (or Escape) does.
 */
public class CloseListener extends WindowAdapter {

	private final Runnable cancel;

	/** @param mode the mode the dialog was opened with, which a cancel keeps */
	public CloseListener(ModeDialog owner, DistributionType mode) {
		this.cancel = owner::cancel;
	}

	/** The coordinate dialog puts the element back as it was saved and closes. */
	public CloseListener(CoordinateDialog owner) {
		this.cancel = owner::applyAndClose;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		cancel.run();
	}
}
