package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Gives a window, when it opens, the size that {@link DialogResizeListener} kept for its class.
 */
public class WindowInitListener extends WindowAdapter {

	private final Window window;

	public WindowInitListener(Window window) {
		this.window = window;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		int width = Preferences.getStore().getInt(DialogResizeListener.key(window, "width"), window.getWidth());
		int height = Preferences.getStore().getInt(DialogResizeListener.key(window, "height"), window.getHeight());
		window.setSize(width, height);
	}
}
