package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.JTextComponent;

/**
 * Checks a field of the image dialog when it loses the focus: a number field must hold a
 * number, a text field some text. A valid value updates the dialog.
 */
public class ValueVerifier extends InputVerifier {
	private final ImageDialog dialog;

	public ValueVerifier(ImageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean verify(JComponent input) {
		if (input instanceof JTextComponent) {
			String text = ((JTextComponent) input).getText();
			if (input instanceof JFormattedTextField) {
				try {
					NumberParser.parse(text);
				} catch (NumberFormatException e) {
					return false;
				}
			} else if (text.isBlank()) {
				return false;
			}
		}
		dialog.validateInputs();
		return true;
	}
}
