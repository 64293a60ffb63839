package unnamed;

import java.io.IOException;
import java.nio.file.Files;

import javax.swing.SwingWorker;

/**
 * Deactivates the licence of the licence dialog in the background: the activated licence file is removed and the
 * licence read again, then the dialog shows the licence state again.
 */
public class DeactivationTask extends SwingWorker<Void, Void> {

	private final LicenseDialog dialog;

	public DeactivationTask(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Void doInBackground() throws IOException {
		Files.deleteIfExists(dialog.license.getLicenseFile(false).toPath());
		dialog.license.reload();
		return null;
	}

	@Override
	protected void done() {
		dialog.statusLabel.setText(" ");
		dialog.checkButton.setEnabled(true);
		dialog.refreshView();
	}
}
