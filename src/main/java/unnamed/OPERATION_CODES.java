package unnamed;

/** The operation codes whose table {@link Config2#getCodes()} gives; the program runs without one. */
public final class OPERATION_CODES {

	private OPERATION_CODES() {
	}

	/** Runs the codes of the table; only on the junk path, which a table other than none chooses. */
	public static void process(int[] codes) {
	}
}
