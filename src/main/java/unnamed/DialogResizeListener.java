package unnamed;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the size that the user gives a window in the preferences store, under the window's class, for
 * {@link WindowInitListener} to give it again the next time it opens.
 */
public class DialogResizeListener extends ComponentAdapter {

	private final Window window;

	public DialogResizeListener(Window window) {
		this.window = window;
	}

	/** The key under which the width ("width") or height ("height") of a window's class is kept. */
	static String key(Window window, String dimension) {
		return "window." + window.getClass().getSimpleName() + "." + dimension;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		if (window.isShowing()) {
			Preferences.getStore().putInt(key(window, "width"), window.getWidth());
			Preferences.getStore().putInt(key(window, "height"), window.getHeight());
		}
	}
}
