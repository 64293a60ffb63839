package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Lets the element window take the navigation keys while it has the focus. */
class FrameFocusListener implements WindowFocusListener {

	private final MainFrame2 frame;

	FrameFocusListener(MainFrame2 frame) {
		this.frame = frame;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		frame.keyFocusEnabled = true;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		frame.keyFocusEnabled = false;
	}
}
