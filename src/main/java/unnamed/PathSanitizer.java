package unnamed;

import java.awt.Color;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import model.Camera;
import model.PatchSettings;

/**
 * The place where the program keeps a user's files (its root folder, the folders of the camera
 * models, the user and machine it belongs to), some display preferences, and the cleaning of names
 * and paths typed by the user. {@link #getInstance()} is the place of the current user; an
 * installation context extends it for its own root folder.
 */
public class PathSanitizer {

	private static final String SHOW_TOOLTIPS = "ui.showTooltips";
	private static final String SPEED = "navigation.speed";
	private static final String LIMIT = "navigation.limit";
	private static final String PULSE = "navigation.pulse";
	private static final String MODE = "navigation.mode";
	private static final String STATE = "view.state";
	private static final String SECONDARY_STATE = "view.secondaryState";
	private static final String OPTION = "view.option";
	private static final String LAYOUT = "view.layout";
	private static final String ICON_SIZE = "iconSize";
	private static final String EXPORT_FOLDER = "export";
	/** Characters that no file name may hold. */
	private static final String FORBIDDEN = "<>:\"|?*";
	/** The step count the navigation spinners start at. */
	private static final int DEFAULT_STEPS = 5;

	private static final Preferences PREFERENCES = Preferences.userNodeForPackage(PathSanitizer.class);

	public static final PathSanitizer INSTANCE = new PathSanitizer(Path.of(System.getProperty("user.home")));

	private final Path path;

	protected PathSanitizer(Path path) {
		this.path = path;
	}

	public static PathSanitizer getInstance() {
		return INSTANCE;
	}

	public static PathSanitizer get() {
		return INSTANCE;
	}

	public static PathSanitizer current() {
		return INSTANCE;
	}

	/** The root folder. */
	public Path getPath() {
		return path;
	}

	public String getHome() {
		return path.toString();
	}

	/** The user the place belongs to. */
	public String getResourceName() {
		return System.getProperty("user.name", "");
	}

	/** The name of the root folder. */
	public String getObjectName() {
		Path name = path.getFileName();
		return name == null ? "" : name.toString();
	}

	/** The machine the place is on; empty when it has no known name. */
	public String getOrigin() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "";
		}
	}

	/** The folder of a camera model's files: its base path, or the root folder without a model. */
	public Path getDirectory(CameraModel camera) {
		return camera == null ? path : camera.getBasePath();
	}

	/** The folder where the files exported for a camera model go. */
	public Path getExportDirectory(CameraModel camera) {
		return getDirectory(camera).resolve(EXPORT_FOLDER);
	}

	/**
	 * The folder used when a camera model's own folder cannot be had: the root folder, created first
	 * if {@code create} is set.
	 */
	public Path getDefaultDirectory(CameraModel camera, boolean create) {
		if (create) {
			try {
				Files.createDirectories(path);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return path;
	}

	public boolean isShowTooltips() {
		return PREFERENCES.getBoolean(SHOW_TOOLTIPS, true);
	}

	/** The patch settings last applied for a camera mode, or its defaults. */
	public PatchSettings getStoredSettings(Camera camera) {
		Preferences node = PREFERENCES.node("patch").node(camera.name());
		PatchSettings settings = new PatchSettings(camera);
		settings.setMode((byte) node.getInt("mode", settings.getMode()));
		settings.setPrimaryColor(new Color(node.getInt("primaryColor", settings.getPrimaryColor().getRGB()), true));
		settings.setSecondaryColor(new Color(node.getInt("secondaryColor", settings.getSecondaryColor().getRGB()), true));
		settings.setQuantMin(node.getFloat("quantMin", settings.getQuantMin()));
		settings.setQuantMax(node.getFloat("quantMax", settings.getQuantMax()));
		settings.setQuantBias(node.getFloat("quantBias", settings.getQuantBias()));
		settings.setMapScaleS(node.getFloat("mapScaleS", settings.getMapScaleS()));
		settings.setMapScaleT(node.getFloat("mapScaleT", settings.getMapScaleT()));
		settings.setDepth((byte) node.getInt("depth", settings.getDepth()));
		settings.setParam(node.getInt("param", settings.getParam()));
		return settings;
	}

	/** Keeps the patch settings of their camera mode for {@link #getStoredSettings(Camera)}. */
	public void storeSettings(PatchSettings settings) {
		Preferences node = PREFERENCES.node("patch").node(settings.getCamera().name());
		node.putInt("mode", settings.getMode());
		node.putInt("primaryColor", settings.getPrimaryColor().getRGB());
		node.putInt("secondaryColor", settings.getSecondaryColor().getRGB());
		node.putFloat("quantMin", settings.getQuantMin());
		node.putFloat("quantMax", settings.getQuantMax());
		node.putFloat("quantBias", settings.getQuantBias());
		node.putFloat("mapScaleS", settings.getMapScaleS());
		node.putFloat("mapScaleT", settings.getMapScaleT());
		node.putInt("depth", settings.getDepth());
		node.putInt("param", settings.getParam());
	}

	/**
	 * The values the navigation settings and a new window start with: those the preferences saved last, else the
	 * defaults (the values that nothing saves are always the defaults).
	 */
	public static double getDefaultPulse() {
		return PREFERENCES.getDouble(PULSE, 1.0);
	}

	public static double getDefaultGap() {
		return 1.0;
	}

	public static int getDefaultPeriod() {
		return DEFAULT_STEPS;
	}

	public static int getDefaultLimit() {
		return PREFERENCES.getInt(LIMIT, DEFAULT_STEPS);
	}

	public static int getDefaultSpeed() {
		return PREFERENCES.getInt(SPEED, DEFAULT_STEPS);
	}

	public static int getDefaultLevel() {
		return DEFAULT_STEPS;
	}

	/** The index of the speed mode (see {@link SpeedMode}); manual when none was saved. */
	public static int getDefaultMode() {
		return PREFERENCES.getInt(MODE, SpeedMode.MANUAL.ordinal());
	}

	public static boolean getDefaultState() {
		return PREFERENCES.getBoolean(STATE, false);
	}

	public static boolean getDefaultSecondaryState() {
		return PREFERENCES.getBoolean(SECONDARY_STATE, false);
	}

	public static boolean getDefaultOption() {
		return PREFERENCES.getBoolean(OPTION, false);
	}

	public static int getDefaultLayout() {
		return PREFERENCES.getInt(LAYOUT, 0);
	}

	/** Keeps the navigation and view values the preferences save, each under its own name; the speed in whole steps. */
	public static void store(double speed) {
		PREFERENCES.putInt(SPEED, (int) speed);
	}

	public static void storeInt(int limit) {
		PREFERENCES.putInt(LIMIT, limit);
	}

	public static void storePulse(double pulse) {
		PREFERENCES.putDouble(PULSE, pulse);
	}

	public static void storeMode(int mode) {
		PREFERENCES.putInt(MODE, mode);
	}

	public static void storeState(boolean state) {
		PREFERENCES.putBoolean(STATE, state);
	}

	public static void storeSecondaryState(boolean state) {
		PREFERENCES.putBoolean(SECONDARY_STATE, state);
	}

	public static void storeOption(boolean option) {
		PREFERENCES.putBoolean(OPTION, option);
	}

	/** Keeps the layout of the view. */
	public static void store(int layout) {
		PREFERENCES.putInt(LAYOUT, layout);
	}

	/** The icon size of the tool bars chosen by the user; 0 when none was chosen. */
	public static int getSize() {
		return PREFERENCES.getInt(ICON_SIZE, 0);
	}

	/** The name of the operating system. */
	public static String getPlatformName() {
		return System.getProperty("os.name");
	}

	/** The value of {@code key} in {@code settings} as text, or null. */
	public static String lookup(ActionLog settings, String key) {
		Object value = settings.get(key);
		return value == null ? null : value.toString();
	}

	/**
	 * {@code text} with each "${key}" replaced by the value of that key in {@code settings} (an unknown
	 * key stays as written); if {@code fileName}, then made fit to be a relative file path.
	 */
	public static String expand(ActionLog settings, boolean fileName, CameraModel host, String text) {
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder();
		int from = 0;
		for (int start = text.indexOf("${"); start >= 0; start = text.indexOf("${", from)) {
			int end = text.indexOf('}', start);
			if (end < 0) {
				break;
			}
			String value = lookup(settings, text.substring(start + 2, end));
			result.append(text, from, start).append(value == null ? text.substring(start, end + 1) : value);
			from = end + 1;
		}
		result.append(text.substring(from));
		return fileName ? INSTANCE.sanitize(result.toString(), true) : result.toString();
	}

	/**
	 * The path that the setting {@code key} names, expanded as {@link #expand} does; a relative path
	 * is taken from the host's base folder. Null when the setting is missing or empty.
	 */
	public static Path resolvePath(ActionLog settings, String key, boolean fileName, CameraModel host) {
		String text = expand(settings, fileName, host, lookup(settings, key));
		if (text == null || text.isBlank()) {
			return null;
		}
		Path path = Path.of(text.trim());
		Path base = host == null ? null : host.getBasePath();
		return path.isAbsolute() || base == null ? path : base.resolve(path);
	}

	/** A typed name made fit to be a file name: trimmed, with no forbidden characters or separators. */
	public static String sanitize(String name) {
		return INSTANCE.sanitize(name, false);
	}

	/** A path made absolute and without "." and ".." parts. */
	public static Path sanitize(Path path) {
		return path == null ? null : path.toAbsolutePath().normalize();
	}

	/**
	 * {@code name} made fit to be a file name (or, if {@code keepSeparators}, a relative path): every
	 * forbidden or control character becomes "_", and so do the folder separators unless kept.
	 */
	public String sanitize(String name, boolean keepSeparators) {
		if (name == null) {
			return null;
		}
		StringBuilder text = new StringBuilder(name.trim());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean separator = c == '/' || c == '\\';
			if (Character.isISOControl(c) || FORBIDDEN.indexOf(c) >= 0 || (separator && !keepSeparators)) {
				text.setCharAt(i, '_');
			}
		}
		return text.toString();
	}
}
