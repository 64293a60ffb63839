package unnamed;

import javax.swing.ImageIcon;

/** The pages of the preferences window, in the order of their tabs. */
enum PageType {
	GENERAL,
	SHARING,
	BINDINGS,
	INTERFACE,
	SYSTEM;

	private String key() {
		return "preferences." + name().toLowerCase();
	}

	String getTitle() {
		return Messages2.get(key());
	}

	/** The icon the tab shows before one is chosen, described by the page's tooltip text. */
	ImageIcon getTooltip() {
		ImageIcon icon = IconLoader.load("preferences", getIconName(), 24);
		if (icon != null) {
			icon.setDescription(Messages2.get(key() + ".tooltip"));
		}
		return icon;
	}

	/** The name of the tab's icon. */
	String getIconName() {
		return name().toLowerCase();
	}

	/** The page of a tab; null for an index that is none. */
	static PageType fromIndex(int index) {
		return index >= 0 && index < values().length ? values()[index] : null;
	}
}
