package unnamed;

import java.util.EventListener;

/**
 * Listens to the path of a path panel.
 */
public interface ChangeListener3 extends EventListener {

	/**
	 * @param event the event whose source is the panel whose path changed
	 */
	void pathChanged(ChangeEvent4 event);
}
