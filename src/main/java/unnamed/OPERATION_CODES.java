package unnamed;

/** The operation codes whose table {@link Config2#getCodes()} gives; the program runs without one. */
public final class OPERATION_CODES {

	private OPERATION_CODES() {
	}
}
