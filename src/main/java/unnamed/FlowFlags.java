package unnamed;

/**
 * Flag holder left in the code: it chooses between the plain path and a junk one, and has the
 * value of the plain path (switch cases end with their break, loops keep their bound checks).
 */
public final class FlowFlags {

	private FlowFlags() {
	}

	public static boolean enabled() {
		return true;
	}

	public static boolean disabled() {
		return false;
	}
}
