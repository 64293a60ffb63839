package unnamed;

/**
 * Flag holder that the element info panel checks: it keeps the panel on its plain path, one layout per item
 * group and one rebuild per change.
 */
final class Espresso {

	private Espresso() {
	}

	/** False: each layout adds only its own rows. */
	static boolean isTestMode() {
		return false;
	}

	/** True: a structure or matrix change rebuilds the panel once. */
	static boolean isTraceMode() {
		return true;
	}
}
