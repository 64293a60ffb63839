package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The commands of the main window ({@link DialogActions}) on a node of its project, as the entries of the node's
 * context menu: those on an item, then those on its category (or on the category itself), then revealing the node
 * in the calendar. None without a main window.
 */
final class NodeCommands {

	private NodeCommands() {
	}

	private static void add(List<MenuEntry> entries, String label, Runnable command) {
		entries.add(new MenuAction(new Messages(label), null, command));
	}

	static List<MenuEntry> of(BaseNode node) {
		List<MenuEntry> entries = new ArrayList<>();
		MainWindow window = MainWindow.getInstance();
		if (window == null) {
			return entries;
		}
		Category category = node instanceof Category self ? self : null;
		if (node instanceof Item item) {
			category = item.getCategory();
			add(entries, "Edit keyframe", () -> DialogActions.showItemEditor(window, item));
			add(entries, "Values", () -> DialogActions.showItemViewer(window, item));
			add(entries, "Schedule", () -> DialogActions.showItemProperties(window, item));
			add(entries, "Ledger", () -> DialogActions.showItemCreator(window, item));
			add(entries, "Show element", () -> DialogActions.openElement(window, item));
			add(entries, "Remove", () -> DialogActions.removeItem(window, item));
			add(entries, "Delete", () -> DialogActions.deleteItem(window, item));
			entries.add(new MenuSeparator());
		}
		if (category != null) {
			Category path = category;
			add(entries, "Edit camera path", () -> DialogActions.showCategoryEditor(window, path));
			add(entries, "Entry", () -> DialogActions.openDetails(window, path));
			add(entries, "Section", () -> DialogActions.chooseTarget(window, path));
			add(entries, "Play", () -> DialogActions.setCategoryActive(window, path, true));
			add(entries, "Stop", () -> DialogActions.setCategoryActive(window, path, false));
			add(entries, "Preview", () -> DialogActions.showPreview(window, path));
			add(entries, "Reload", () -> DialogActions.reloadCategory(window.getAppModel(), path));
			add(entries, "Export", () -> DialogActions.exportToFile(window, path));
			add(entries, "Delete camera path", () -> DialogActions.deleteCategory(window, path));
			entries.add(new MenuSeparator());
		}
		add(entries, "Show in calendar", () -> DialogActions.revealNode(window, node));
		return entries;
	}
}
