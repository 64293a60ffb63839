package unnamed;

import javax.swing.SwingWorker;

/** Activates the licence of the licence dialog in the background, then shows the licence state again. */
public class ActivationTask extends SwingWorker<Boolean, Void> {

	private final LicenseDialog dialog;

	public ActivationTask(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Boolean doInBackground() {
		LicenseManager manager = dialog.license.getLicenseManager();
		manager.autoActivate();
		return dialog.license.isActivated();
	}

	@Override
	protected void done() {
		dialog.statusLabel.setText(" ");
		dialog.checkButton.setEnabled(true);
		dialog.refreshView();
	}
}
