package unnamed;

/**
 * Flag holder of {@link StatusPanel}: the values that keep its loops on the plain path (the
 * count and length checks come first).
 */
public final class Flags5 {

	private Flags5() {
	}

	public static int modeCode() {
		return 1;
	}

	public static int getMode() {
		return 0;
	}
}
