package unnamed;

/**
 * Flag holder left in the code: its callers take a junk branch (a selected handle drawn as not
 * selected) when the state is missing; the state is always present, so they take the plain path.
 */
public final class RunFlags {

	private static int[] state = new int[0];

	private RunFlags() {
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
