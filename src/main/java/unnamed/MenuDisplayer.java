package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Shows a popup menu of the given items under its owner.
 */
public class MenuDisplayer {

	private final Component owner;
	private final List<JMenuItem> items;
	private final Point offset;

	/**
	 * @param owner  the component the menu belongs to
	 * @param items  the items of the menu
	 * @param offset where the menu opens, added to the position that {@link #display} gets
	 */
	public MenuDisplayer(Component owner, List<JMenuItem> items, Point offset) {
		this.owner = owner;
		this.items = items;
		this.offset = offset;
	}

	/**
	 * Builds the menu and shows it at ({@code x}, {@code y}) relative to {@code invoker}, or to the owner when
	 * the invoker is null.
	 *
	 * @return the menu shown
	 */
	public JPopupMenu display(Component invoker, int x, int y) {
		JPopupMenu menu = new JPopupMenu();
		for (JMenuItem item : items) {
			menu.add(item);
		}
		menu.show(invoker != null ? invoker : owner, x + offset.x, y + offset.y);
		return menu;
	}
}
