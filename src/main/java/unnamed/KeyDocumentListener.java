/*
 * Re-checks the key dialog's text after every insert, removal or attribute change of the field's
 * document, so the OK button follows each edit.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Enables the key dialog's OK button while a key is typed. */
public class KeyDocumentListener implements DocumentListener {

	private final KeyEntryDialog dialog;

	public KeyDocumentListener(KeyEntryDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		update();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		update();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		update();
	}

	private void update() {
		// A key of only spaces counts as blank, so typing "   " leaves OK disabled.
		dialog.okButton.setEnabled(!dialog.keyInput.getText().isBlank());
	}
}
