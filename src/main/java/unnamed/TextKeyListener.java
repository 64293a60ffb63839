package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Filters anew on each key typed in the filter bar's text field. */
public class TextKeyListener extends KeyAdapter {

	private final FilterPanel panel;

	public TextKeyListener(FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		panel.onTextChanged();
	}
}
