package unnamed;

import java.awt.event.KeyEvent;

/**
 * A window or panel that the key dispatcher offers the key events to while it is registered.
 */
public interface KeyHandler {

	/** @return true if the event is taken here, so that the key handlers registered before this one don't get it */
	boolean handleKeyEvent(KeyEvent event);
}
