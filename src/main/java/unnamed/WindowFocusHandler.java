package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Lets the tree tool window take the navigation keys while it has the focus. */
class WindowFocusHandler implements WindowFocusListener {

	private final MainFrame3 owner;

	WindowFocusHandler(MainFrame3 owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		owner.navigationActive = true;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		owner.navigationActive = false;
	}
}
