package unnamed;

import java.util.List;

/** Adds the options of an element (its named positions) to a menu, as entries that name them. */
public final class EntryBuilder {

	private EntryBuilder() {
	}

	/** @param checked whether the entries show as checked */
	public static void addEntries(Attachment element, boolean checked, List<MenuEntry> entries) {
		for (Option option : element.getOptions()) {
			entries.add(new MenuAction(new Messages(null, option.getName()), checked, null, null));
		}
	}
}
