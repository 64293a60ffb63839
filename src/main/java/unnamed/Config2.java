package unnamed;

/**
 * Tuning values of the shape detection ({@link ShapeBuilder}), of the wall editing ({@link ParametricWall}) and of
 * the point-cloud display ({@link SettingsPanel2} edits those).
 */
public final class Config2 {

	/** The smallest length that a shape keeps, in metres. */
	public static final double EPSILON = 1.0e-3;

	// point-cloud display, edited in SettingsPanel2
	public static int cullInterval = 5;
	public static float cullAmount = 0.5f;
	public static float pointThickness = 0.5f;
	public static int colorRange = 10;
	public static float dataBias = 0.001f;

	// shape detection
	public static double maxFitError = 0.01;
	public static int batchSize = 50;
	public static int minNewItems = 10;
	public static int maxStallPasses = 3;
	public static int maxPasses = 20;
	public static boolean limitsEnabled = false;
	public static double lowerLimit = 0.0;
	public static double upperLimit = 1.0;
	public static double limiterSize = 0.5;
	public static double stepFactor = 0.25;
	public static double radiusFraction = 0.1;
	public static int minBands = 3;
	public static double densityThreshold = 10.0;
	public static int slideCount = 2;
	public static double innerRadiusFactor = 0.5;
	public static double maxGuideDot = 0.9;

	private Config2() {
	}

	/** Flag holder for Settings4: null keeps the settings on their plain path. */
	public static OPERATION_CODES[] getCodes() {
		return null;
	}
}
