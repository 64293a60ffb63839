package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * FocusTracker's job for an AppWindow (whose owner type, the main window's keyboard-navigation flag, AppWindow
 * lacks): the window takes its own key events while it has the focus.
 */
class AppWindowFocusTracker implements WindowFocusListener {

	private final AppWindow parent;

	AppWindowFocusTracker(AppWindow parent) {
		this.parent = parent;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		parent.addKeyListener(parent);
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		parent.removeKeyListener(parent);
	}
}
