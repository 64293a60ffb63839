package unnamed;

/** The two element limits of the views (the primary and the secondary one), which the view settings load and store. */
public final class Limits {

	private static int primary = 1000;
	private static int secondary = 100;

	private Limits() {
	}

	public static int get(boolean secondaryLimit) {
		return secondaryLimit ? secondary : primary;
	}

	public static void set(boolean secondaryLimit, int value) {
		if (secondaryLimit) {
			secondary = value;
		} else {
			primary = value;
		}
	}
}
