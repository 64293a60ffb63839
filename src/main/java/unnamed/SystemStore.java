package unnamed;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * The user's store of the system (the Java preferences store): values kept under a key path and a name, such as
 * the file associations of the program.
 */
public final class SystemStore {

	private SystemStore() {
	}

	/** The value stored under {@code key} (a node path, "/"-separated) and {@code name}, or null. */
	public static String read(String key, String name) {
		return Preferences.userRoot().node(key).get(name, null);
	}

	public static void write(String key, String name, String value) throws BackingStoreException {
		Preferences node = Preferences.userRoot().node(key);
		node.put(name, value);
		node.flush();
	}
}
