package unnamed;

/**
 * Flag holder left in the code: each flag chooses between the plain path and a junk one, and has
 * the value of the plain path (no unchecked first child or start node, no stream read twice, the
 * full display settings).
 */
public final class FeatureFlags {

	private FeatureFlags() {
	}

	public static boolean isFlagOn() {
		return false;
	}

	public static boolean isAltFlagOn() {
		return true;
	}

	public static boolean isEnabled() {
		return false;
	}
}
