package unnamed;

/**
 * Flag holder left in the code. The flow flags choose between the plain path and a junk one:
 * ConfigLoader2 takes the plain path with a non-zero primary flag and a zero secondary flag. The
 * switches are those of a normal run: no debug or developer mode; optional fields, buttons, the
 * export row and the configured camera mode are in use.
 */
public final class Flags {

	private static final int PRIMARY = 1;
	private static final int SECONDARY = 0;

	private Flags() {
	}

	public static int getPrimary() {
		return PRIMARY;
	}

	public static int getSecondary() {
		return SECONDARY;
	}

	/** Write of a junk branch; the flow flags keep the values of the plain path. */
	public static void set(int value) {
	}

	/** Write of a junk branch; the flow flags keep the values of the plain path. */
	public static void set(int[] values) {
	}

	public static boolean isDebug() {
		return false;
	}

	public static boolean isDevMode() {
		return false;
	}

	public static boolean isEnabled() {
		return true;
	}

	public static boolean isActive() {
		return true;
	}

	public static boolean isExportEnabled() {
		return true;
	}
}
