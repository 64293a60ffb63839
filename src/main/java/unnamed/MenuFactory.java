package unnamed;

import java.util.Collection;
import java.util.List;

import javax.swing.JPopupMenu;

/**
 * Builds the popup of a {@link ContextMenu} from the entries of the menu's provider (the provider
 * set on the menu, else the target object if it is one, else the entries for a selected element) and shows it.
 */
public class MenuFactory {

	private final ContextMenu menu;

	public MenuFactory(ContextMenu menu) {
		this.menu = menu;
	}

	/** Shows the menu's popup at its point, if there are entries. */
	public void show() {
		MenuProvider provider = menu.owner;
		if (provider == null && menu.getTarget() instanceof MenuProvider targetProvider) {
			provider = targetProvider;
		}
		if (provider == null && menu.getTarget() instanceof Anchor anchor) {
			provider = new ContextMenuBuilder(List.of(anchor));
		}
		if (provider == null) {
			return;
		}
		Collection<MenuEntry> entries = provider.create(menu);
		if (entries == null || entries.isEmpty()) {
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		for (MenuEntry entry : entries) {
			entry.addTo(popup);
		}
		popup.show(menu.getInvoker(), menu.getX(), menu.getY());
	}
}
