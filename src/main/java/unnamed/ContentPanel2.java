package unnamed;

import java.awt.event.KeyEvent;

import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The content panel of a dialog: the key presses that the focused field does not use go to the
 * dialog's key handler.
 */
public class ContentPanel2 extends JPanel {
	private static final long serialVersionUID = 1L;

	private final transient KeyHandler handler;

	public ContentPanel2(KeyHandler handler) {
		this.handler = handler;
	}

	@Override
	protected boolean processKeyBinding(KeyStroke stroke, KeyEvent event, int condition, boolean pressed) {
		if (pressed && event.getID() == KeyEvent.KEY_PRESSED && handler.handleKeyEvent(event)) {
			return true;
		}
		return super.processKeyBinding(stroke, event, condition, pressed);
	}
}
