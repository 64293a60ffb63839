package unnamed;

/**
 * Flag holder left in the code. {@link #toggleFlag()} is non-zero, which makes OptionsDialog leave
 * the settings it has just reset (the plain path); {@link #dialogFlag()} is zero, so no junk write
 * follows.
 */
public final class RuntimeFlags {

	private RuntimeFlags() {
	}

	public static int toggleFlag() {
		return 1;
	}

	public static int dialogFlag() {
		return 0;
	}

	/** Write of a junk branch; the flags keep the values of the plain path. */
	public static void set(int[] values) {
	}
}
