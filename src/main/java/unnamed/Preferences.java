package unnamed;

import javax.swing.ToolTipManager;

/**
 * The user's preferences, kept in the Java preferences store of the program: whether imports keep their source
 * files, whether tooltips are shown, and whether the device bindings of the items are in use, with their log level.
 */
public class Preferences {

	private static final String KEEP_SOURCE = "import.keepSource";
	private static final String SHOW_TOOLTIPS = "ui.showTooltips";
	private static final String ACTIVE = "bindings.active";
	private static final String LEVEL = "bindings.level";

	private static final Preferences INSTANCE = new Preferences();

	private final java.util.prefs.Preferences store = java.util.prefs.Preferences.userNodeForPackage(Preferences.class);

	private Preferences() {
	}

	public static Preferences getInstance() {
		return INSTANCE;
	}

	/** The store the preferences are kept in. */
	public static java.util.prefs.Preferences getStore() {
		return INSTANCE.store;
	}

	/** Whether an attribute value switches its row on: true, or a value that is there and not false. */
	public static boolean isEnabled(Object attribute) {
		if (attribute instanceof Boolean) {
			return (Boolean) attribute;
		}
		return attribute != null && !"false".equalsIgnoreCase(attribute.toString());
	}

	public boolean isKeepSource() {
		return store.getBoolean(KEEP_SOURCE, true);
	}

	public void setKeepSource(boolean keep) {
		store.putBoolean(KEEP_SOURCE, keep);
	}

	/** Shows or hides the tooltips of the program, and keeps the choice. */
	public void setShowTooltips(boolean show) {
		store.putBoolean(SHOW_TOOLTIPS, show);
		ToolTipManager.sharedInstance().setEnabled(show);
	}

	/** Whether the device bindings of the items are in use. */
	public boolean isActive() {
		return store.getBoolean(ACTIVE, true);
	}

	/** How much the bindings log: 0 nothing, more than 1 each item. */
	public int getLevel() {
		return store.getInt(LEVEL, 0);
	}
}
