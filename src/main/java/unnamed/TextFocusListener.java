package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/** Clears the filter bar's placeholder when the field gets the focus, and puts it back when it is left empty. */
public class TextFocusListener extends FocusAdapter {

	private final FilterPanel panel;

	public TextFocusListener(FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent event) {
		if (panel.textField.getText().equals(panel.placeholder)) {
			panel.textField.setText("");
		}
	}

	@Override
	public void focusLost(FocusEvent event) {
		if (panel.textField.getText().trim().isEmpty()) {
			panel.reset();
		}
	}
}
