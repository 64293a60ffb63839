package unnamed;

import javax.swing.JPopupMenu;

/**
 * A separator line between groups of menu entries.
 */
public class MenuSeparator implements MenuEntry {

	@Override
	public void addTo(JPopupMenu menu) {
		menu.addSeparator();
	}
}
