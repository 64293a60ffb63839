package unnamed;

import java.awt.event.KeyEvent;

/**
 * Lets the user stop a running page flow with Escape: while it is set ({@link #reset()} to {@link #clear()}), the
 * key cancels the flow.
 */
public class Guard implements KeyHandler {

	private final PageFlow flow;
	private final String name;

	/** @param name the name of the flow, for the log */
	public Guard(PageFlow flow, String name) {
		this.flow = flow;
		this.name = name;
	}

	/** Sets the guard. */
	public void reset() {
		AppContext app = AppContext.getKeyDispatcher();
		if (app != null) {
			app.addKeyHandler(this);
		}
	}

	/** Takes the guard away. */
	public void clear() {
		AppContext app = AppContext.getKeyDispatcher();
		if (app != null) {
			app.removeKeyHandler(this);
		}
	}

	@Override
	public boolean handleKeyEvent(KeyEvent event) {
		if (event.getID() != KeyEvent.KEY_PRESSED || event.getKeyCode() != KeyEvent.VK_ESCAPE) {
			return false;
		}
		Log.logger.debug("cancelled: {}", name);
		flow.cancel2();
		flow.release();
		return true;
	}
}
