/*
 * Keeps an image dialog in step with its path field: each change to the field's document validates
 * the dialog's inputs and then adjusts the dialog's size.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Updates the image dialog when the path of its image changes.
 */
public class PathListener implements DocumentListener {
	private final ImageDialog dialog;

	public PathListener(ImageDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Shared by all three callbacks below.
	 */
	private void changed() {
		dialog.validateInputs();
		dialog.adjustSize();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		changed();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		changed();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		changed();
	}
}
