package unnamed;

/** Flag holder of the control panel: a non-zero value keeps it on its plain path. */
final class Registry {
	private Registry() {
	}

	static int getValue() {
		return 1;
	}
}
