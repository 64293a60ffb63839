package unnamed;

/**
 * Flag holder: the callers take their plain path while an application is current, which it always is, and only
 * the other path resets the counters.
 */
public final class App {

	private static final App CURRENT = new App();

	private static int[] counters = new int[0];

	private App() {
	}

	public static App current() {
		return CURRENT;
	}

	public static App getCurrent() {
		return CURRENT;
	}

	public static App getContext() {
		return CURRENT;
	}

	public static void reset(int[] values) {
		counters = values;
	}

	public static void setCounters(int[] values) {
		counters = values;
	}
}
