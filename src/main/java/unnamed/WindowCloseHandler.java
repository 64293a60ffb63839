package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes an AppWindow, whose own close operation does nothing. */
class WindowCloseHandler extends WindowAdapter {

	private final AppWindow window;

	WindowCloseHandler(AppWindow window) {
		this.window = window;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		window.dispose();
	}
}
