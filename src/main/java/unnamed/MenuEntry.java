package unnamed;

import javax.swing.JPopupMenu;

/**
 * One entry of a context menu: an action or a separator.
 */
public interface MenuEntry {

	/** Adds this entry's item to {@code menu}. */
	void addTo(JPopupMenu menu);
}
