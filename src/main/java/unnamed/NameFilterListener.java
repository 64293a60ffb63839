package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Filters an import dialog's table again each time the name filter text changes.
 */
public class NameFilterListener implements DocumentListener {

	private final ImportDialog dialog;

	public NameFilterListener(ImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		dialog.refresh();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		dialog.refresh();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		dialog.refresh();
	}
}
