package unnamed;

import java.util.function.Consumer;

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
	private static final String BINDING = "binding.";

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

	/**
	 * Runs the action on the nodes the item's bindings can be kept for: the node of the item's group and those of
	 * the groups above it, each wrapped.
	 *
	 * @return false when the item is no group
	 */
	public boolean forEachBinding(Consumer<Wrapper> action, Item2 item) {
		if (!(item instanceof Bone bone)) {
			return false;
		}
		Wrapper root = Wrapper.empty();
		for (Container2 node = bone.getContainer(); node != null; node = node.getParent()) {
			action.accept((Wrapper) Wrapper.create(root, node));
		}
		return true;
	}

	/** The device that the source's node is bound to (kept under the node's name); null when it is bound to none. */
	public static DeviceBinding findBinding(BindingSource source, Item2 item) {
		String device = getStore().get(BINDING + source.getNode(), null);
		if (device == null) {
			return null;
		}
		Device bound;
		try {
			bound = Device.valueOf(device);
		} catch (IllegalArgumentException e) {
			return null;
		}
		return new DeviceBinding(bound);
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
