package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a dialog the way its own close or cancel does when the window is closed.
 */
public class DialogWindowListener extends WindowAdapter {

	private final Runnable close;

	/** @param owner a dialog whose close is its dispose (the import dialog) */
	public DialogWindowListener(Window owner) {
		this.close = owner::dispose;
	}

	public DialogWindowListener(ProjectOpenDialog owner) {
		this.close = owner::cancel;
	}

	public DialogWindowListener(KeyEntryDialog owner) {
		this.close = owner::cancel;
	}

	public DialogWindowListener(LicenseDialog owner) {
		this.close = owner::closeDialog;
	}

	/** @param mode the mode the dialog was opened with, which a cancel keeps */
	public DialogWindowListener(ModeDialog owner, DistributionType mode) {
		this.close = owner::cancel;
	}

	/** The coordinate dialog puts the element back as it was saved and closes. */
	public DialogWindowListener(CoordinateDialog owner) {
		this.close = owner::applyAndClose;
	}

	public DialogWindowListener(ValidationDialog owner) {
		this.close = owner::cancel;
	}

	/** @param owner closing the frame does what its Cancel button does */
	public DialogWindowListener(ColumnExportFrame owner) {
		this.close = owner::close;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		close.run();
	}
}
