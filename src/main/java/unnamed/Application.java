/*
 * Keeps process-wide render switches as static flags next to one application object, which the
 * constructor records as the instance. The four range setters always change their field and write
 * it to the user's preferences only when asked.
 */
package unnamed;


import javax.swing.JFrame;

/**
 * The running application: its name, version, main frame and preferences, the render switches that the view
 * settings (Settings4) load and store, and the commands that tools hand to it. The application that starts creates
 * one; {@link #getInstance()} gives it, or null before that.
 */
public abstract class Application {

	/**
	 * Static, so one set of switches holds for the whole process. Bloom, motion blur, depth of
	 * field, lens flare and debug start off; the rest start on.
	 */
	public static boolean renderClouds = true;
	public static boolean renderSky = true;
	public static boolean renderFog = true;
	public static boolean renderWater = true;
	public static boolean renderEntities = true;
	public static boolean renderParticles = true;
	public static boolean renderShadows = true;
	public static boolean renderGrass = true;
	public static boolean renderSmoothLighting = true;
	public static boolean renderAmbientOcclusion = true;
	public static boolean renderReflections = true;
	public static boolean renderBloom = false;
	public static boolean renderMotionBlur = false;
	public static boolean renderDepthOfField = false;
	public static boolean renderLensFlare = false;
	public static boolean renderOutlines = true;
	public static boolean renderHud = true;
	public static boolean renderChat = true;
	public static boolean renderDebug = false;
	public static boolean showNames = true;
	public static boolean showLabels = true;

	/**
	 * Each constructor overwrites it, so a later Application replaces an earlier one here.
	 */
	private static Application instance;

	private final String name;
	private final String version;
	private final java.util.prefs.Preferences preferences;
	private JFrame frame;
	private boolean advancedMode;
	private double minPrimary;
	private double maxPrimary;
	private double minSecondary;
	private double maxSecondary;

	protected Application(String name, String version) {
		this.name = name;
		this.version = version;
		// The node follows the runtime class's package, so a subclass in another package keeps its
		// values under its own node.
		this.preferences = java.util.prefs.Preferences.userNodeForPackage(getClass());
		// From here on getInstance returns this object, even while a subclass constructor is still
		// running.
		instance = this;
	}

	public static Application getInstance() {
		return instance;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	/** The user's stored preferences of the application. */
	public java.util.prefs.Preferences getPreferences() {
		return preferences;
	}

	public JFrame getFrame() {
		return frame;
	}

	public boolean isAdvancedMode() {
		return advancedMode;
	}

	/**
	 * The field changes in any case. For example, setMinPrimary(2.5, false) sets minPrimary to 2.5
	 * but leaves the stored "minPrimary" as it was.
	 */
	public void setMinPrimary(double value, boolean save) {
		minPrimary = value;
		store("minPrimary", value, save);
	}

	public void setMaxPrimary(double value, boolean save) {
		maxPrimary = value;
		store("maxPrimary", value, save);
	}

	public void setMinSecondary(double value, boolean save) {
		minSecondary = value;
		store("minSecondary", value, save);
	}

	public void setMaxSecondary(double value, boolean save) {
		maxSecondary = value;
		store("maxSecondary", value, save);
	}

	/**
	 * The key is the field's name, so each setter and its stored value pair up by that name.
	 */
	private void store(String key, double value, boolean save) {
		if (save) {
			preferences.putDouble(key, value);
		}
	}
}
