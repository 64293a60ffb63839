package unnamed;

/** Small numeric helpers. */
public final class MathUtils {

	private MathUtils() {
	}

	/** The value brought into [min, max]. */
	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}
}
