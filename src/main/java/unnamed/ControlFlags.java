package unnamed;

/**
 * Flag holder of {@link UnitValuePanel}: the guard it sets on the junk path.
 */
public final class ControlFlags {

	private static int[] guard;

	private ControlFlags() {
	}

	public static void setGuard(int[] value) {
		guard = value;
	}
}
