package unnamed;

import java.awt.event.KeyEvent;

/**
 * A window or panel that the key dispatcher offers the key events to while it is registered.
 */
public interface KeyHandler {

	/** @return true if the event is consumed here and goes no further */
	boolean handleKeyEvent(KeyEvent event);
}
