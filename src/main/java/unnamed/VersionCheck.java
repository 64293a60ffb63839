package unnamed;

/**
 * Flag holder left in the code: InfoToolTip writes it in a junk branch when its version is known.
 * The write changes nothing, so the tooltip keeps the plain path.
 */
public final class VersionCheck {

	private VersionCheck() {
	}

	/** Write of a junk branch; nothing reads it. */
	public static void apply(int[] values) {
	}
}
