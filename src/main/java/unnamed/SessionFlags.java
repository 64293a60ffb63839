package unnamed;

/**
 * Flag holder left in the code: when it is missing, its callers write {@link RunFlags}; the state
 * is always present.
 */
public final class SessionFlags {

	private static int[] state = new int[0];

	private SessionFlags() {
	}

	public static int[] get() {
		return state;
	}

	/** The write of a junk branch: replaces the state, never with null. */
	public static void set(int[] values) {
		if (values != null) {
			state = values;
		}
	}
}
