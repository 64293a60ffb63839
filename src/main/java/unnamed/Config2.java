package unnamed;

/**
 * Tuning values of the point-cloud display ({@link SettingsPanel2} edits those).
 */
public final class Config2 {

	// point-cloud display, edited in SettingsPanel2
	public static int cullInterval = 5;
	public static float cullAmount = 0.5f;
	public static float pointThickness = 0.5f;
	public static int colorRange = 10;
	public static float dataBias = 0.001f;

	private Config2() {
	}

	/** Flag holder for Settings4: null keeps the settings on their plain path. */
	public static OPERATION_CODES[] getCodes() {
		return null;
	}
}
