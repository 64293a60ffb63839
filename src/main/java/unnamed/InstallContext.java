package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;

/**
 * The install of the program: where it is, where its data, library, output and cache are, the user's choices about
 * them (some of which the install can fix), the catalogue it keeps its projects in, and its licence. The values are
 * kept in the install's configuration file. The install made last is the current one.
 */
public class InstallContext extends PathSanitizer {

	/** The name of the configuration file in the root folder. */
	public static final String CONFIG_FILE = "install.properties";

	private static final String NAME = "name";
	private static final String SECONDARY_NAME = "secondary.name";
	private static final String DESCRIPTION = "description";
	private static final String VERSION = "version";
	private static final String DATA_PATH = "data.path";
	private static final String REMEMBER_DATA_PATH = "data.path.remember";
	private static final String LIBRARY_PATH = "library.path";
	private static final String CACHE_DIRECTORY = "cache.directory";
	private static final String CACHE_FILE = "cache.file";
	private static final String AUTO_SAVE = "auto.save";
	private static final String THEME = "theme";
	private static final String SAVE_LOCATION = "save.location";
	private static final String CUSTOM_PATH = "custom.path";
	private static final String FILTER = "filter";
	private static final String INSTALL_ID = "install.id";
	private static final String APPLICATION_NAME = "application.name";
	private static final String LEGACY_PATH = "legacy.path";
	private static final String CATALOG_KEY = "catalog.key";
	private static final String CATALOG_ROOT = "catalog.root";
	private static final String CATALOG_VARIANT = "catalog.variant";
	private static final String PORTABLE = "portable";
	private static final String FIXED = ".fixed";
	private static final String LOCKED = ".locked";
	private static final String AUTO_PATH = "auto.path";
	private static final String OVERWRITE_CHECK = "overwrite.check";

	private static volatile InstallContext current;
	private static volatile String language = Locale.getDefault().getLanguage();
	private static volatile int interfaceMode;

	private final Path installDir;
	private final Path rootDir;
	private final Properties values = new Properties();
	private Environment licence;
	private boolean saving;

	/**
	 * @param installDir the folder the program is installed in
	 * @param rootDir the folder of the install's data, catalogue and configuration
	 */
	public InstallContext(Path installDir, Path rootDir) {
		super(rootDir);
		this.installDir = installDir;
		this.rootDir = rootDir;
		Path file = getConfigFilePath();
		if (Files.isReadable(file)) {
			try (InputStream in = Files.newInputStream(file)) {
				values.load(in);
			} catch (IOException e) {
				Log.logger.warn(e.getMessage());
			}
		}
		current = this;
	}

	public static InstallContext getCurrent() {
		return current;
	}

	/** A name made fit for a file name: trimmed, with the characters that a file name can't hold replaced. */
	public static String normalize(String name) {
		if (name == null) {
			return "";
		}
		return name.trim().replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
	}

	// ---- program-wide choices

	public static String getLanguage() {
		return language;
	}

	public static void setLanguage(String code) {
		language = code;
	}

	public static void setInterfaceMode(int mode) {
		interfaceMode = mode;
	}

	public static int getInterfaceMode() {
		return interfaceMode;
	}

	/** The user's preferences. */
	public static Preferences getPreferences() {
		return Preferences.getInstance();
	}

	/** The licence and settings state of the current install; null before a licence was read. */
	public static Environment getSettings() {
		InstallContext context = current;
		return context == null ? null : context.licence;
	}

	// ---- the install

	public Path getInstallDir() {
		return installDir;
	}

	public String getRootDir() {
		return rootDir.toString();
	}

	/** The folder of the catalogue's entry files. */
	public Path getDirectory() {
		return rootDir;
	}

	public Path getConfigFilePath() {
		return rootDir.resolve(CONFIG_FILE);
	}

	public boolean isPortable() {
		return Boolean.parseBoolean(values.getProperty(PORTABLE));
	}

	public String getVersion() {
		return values.getProperty(VERSION, "");
	}

	public String getDescription() {
		return values.getProperty(DESCRIPTION, "");
	}

	/** The version and the folders of the install, as a tooltip shows them. */
	public String getDetails() {
		return getVersion() + " (" + installDir + ", " + rootDir + ")";
	}

	/** The identifier of this install, made once and kept. */
	public String getInstallId() {
		String id = values.getProperty(INSTALL_ID);
		if (id == null) {
			id = UUID.randomUUID().toString();
			values.setProperty(INSTALL_ID, id);
			save();
		}
		return id;
	}

	public String getUserName() {
		return System.getProperty("user.name");
	}

	// ---- names

	public String getName() {
		return values.getProperty(NAME, getDefaultName());
	}

	public void setName(String name) {
		values.setProperty(NAME, name);
	}

	/** The name that a new project gets: the install's root folder name. */
	public String getDefaultName() {
		Path name = rootDir.getFileName();
		return name == null ? "" : normalize(name.toString());
	}

	public boolean isNameLocked() {
		return isFixed(NAME + LOCKED);
	}

	public String getSecondaryName() {
		return values.getProperty(SECONDARY_NAME, "");
	}

	public void setSecondaryName(String name) {
		values.setProperty(SECONDARY_NAME, name);
	}

	public boolean isSecondaryNameFixed() {
		return isFixed(SECONDARY_NAME + FIXED);
	}

	public void setTheme(String theme) {
		values.setProperty(THEME, theme);
	}

	// ---- data, library, output and cache

	/** The data folder for the camera: the one chosen, else the camera's folder. */
	public String getDataPath(CameraModel camera) {
		String path = values.getProperty(DATA_PATH);
		if (path == null && camera != null && camera.getPath() != null) {
			Path parent = camera.getPath().getParent();
			path = parent == null ? null : parent.toString();
		}
		return path == null ? rootDir.resolve("data").toString() : path;
	}

	public void setDataPath(String path) {
		values.setProperty(DATA_PATH, path);
	}

	public boolean isRememberDataPath() {
		return Boolean.parseBoolean(values.getProperty(REMEMBER_DATA_PATH, "true"));
	}

	/** @param remember "true" or "false" */
	public void setRememberDataPath(String remember) {
		values.setProperty(REMEMBER_DATA_PATH, remember);
	}

	public Path getLibraryPath(CameraModel camera) {
		String path = values.getProperty(LIBRARY_PATH);
		return path == null ? rootDir.resolve("library") : Paths.get(path);
	}

	public void setLibraryPath(String path) {
		values.setProperty(LIBRARY_PATH, path);
	}

	public boolean isLibraryPathFixed() {
		return isFixed(LIBRARY_PATH + FIXED);
	}

	/** The folder the paths of the preferences are chosen in: the install's root. */
	public String getBasePath() {
		return rootDir.toString();
	}

	/** The output folder of the camera; with {@code create} it is made if it is missing. */
	public Path getOutputPath(CameraModel camera, boolean create) {
		Path output = rootDir.resolve("output");
		if (camera != null && camera.getPath() != null && camera.getPath().getFileName() != null) {
			output = output.resolve(normalize(camera.getPath().getFileName().toString()));
		}
		if (create) {
			try {
				Files.createDirectories(output);
			} catch (IOException e) {
				Log.logger.warn(e.getMessage());
			}
		}
		return output;
	}

	/** Keeps the camera's image path as the data path, when the data path is to be remembered. */
	public void saveCamera(CameraModel camera) {
		if (camera != null && isRememberDataPath() && camera.getImagePath() != null) {
			values.setProperty(DATA_PATH, camera.getImagePath());
		}
		save();
	}

	public Path getCacheDirectory() {
		String path = values.getProperty(CACHE_DIRECTORY);
		return path == null ? rootDir.resolve("cache") : Paths.get(path);
	}

	public void setCacheDirectory(String path) {
		values.setProperty(CACHE_DIRECTORY, path);
	}

	public boolean isCacheDirectoryFixed() {
		return isFixed(CACHE_DIRECTORY + FIXED);
	}

	public Path getCacheFilePath() {
		String path = values.getProperty(CACHE_FILE);
		return path == null ? getCacheDirectory().resolve("cache.dat") : Paths.get(path);
	}

	public void setCacheFilePath(String path) {
		values.setProperty(CACHE_FILE, path);
	}

	public boolean isCacheFilePathFixed() {
		return isFixed(CACHE_FILE + FIXED);
	}

	public boolean isAutoSave() {
		return Boolean.parseBoolean(values.getProperty(AUTO_SAVE, "false"));
	}

	/** @param autoSave "true" or "false" */
	public void setAutoSave(String autoSave) {
		values.setProperty(AUTO_SAVE, autoSave);
	}

	/** The filter that the import list starts with. */
	public String getFilterConfig() {
		return values.getProperty(FILTER, "");
	}

	// ---- the catalogue of projects

	public String getCatalogKey() {
		return values.getProperty(CATALOG_KEY, getDefaultName());
	}

	public String getCatalogRoot() {
		return values.getProperty(CATALOG_ROOT, rootDir.toString());
	}

	public String getCatalogVariant() {
		return values.getProperty(CATALOG_VARIANT, "");
	}

	/** The subfolder of a launch's project: its name, made fit for a file name, with its suffix if asked. */
	public String getFolderFor(LaunchInfo info, boolean withSuffix) {
		String name = normalize(info.getName());
		return withSuffix ? name + info.getSuffix(true) : name;
	}

	public String getDescriptionFor(LaunchInfo info) {
		return info.getTitle();
	}

	/** The folder of a launch's project. */
	public Path getPath(LaunchInfo info) {
		return resolvePath(info, false);
	}

	/** The folder of a launch's project; with {@code create} it is made if it is missing. */
	public Path resolvePath(LaunchInfo info, boolean create) {
		return resolvePath(info, create, getFolderFor(info, false));
	}

	/** The folder {@code name} under the root (an absolute name stays as it is). */
	public Path resolvePath(LaunchInfo info, boolean create, String name) {
		Path path = rootDir.resolve(name);
		if (create) {
			try {
				Files.createDirectories(path);
			} catch (IOException e) {
				Log.logger.warn(e.getMessage());
			}
		}
		return path;
	}

	/** Whether the launch's project folder is chosen automatically (rather than a custom one). */
	public boolean usesAutoPath(LaunchInfo info) {
		return Boolean.parseBoolean(values.getProperty(AUTO_PATH, "true"));
	}

	public boolean isPathChoiceLocked() {
		return isFixed(AUTO_PATH + LOCKED);
	}

	public String getDefaultCustomPath() {
		return values.getProperty(CUSTOM_PATH, rootDir.toString());
	}

	public boolean isOverwriteCheckEnabled() {
		return Boolean.parseBoolean(values.getProperty(OVERWRITE_CHECK, "true"));
	}

	/** Starts a change of the save location; {@link #setSaveLocation(String)} ends it and stores it. */
	public void beginSave() {
		saving = true;
	}

	public void setSaveLocation(String location) {
		values.setProperty(SAVE_LOCATION, location);
		if (saving) {
			saving = false;
			save();
		}
	}

	// ---- licence

	/** The licence and settings state of this install. */
	public Environment getAppSettings() {
		return licence;
	}

	/** The state of the install's licence activation. */
	public Environment getActivation() {
		return licence;
	}

	public void setLicence(Environment licence) {
		this.licence = licence;
	}

	/** Whether the licence dialog must be shown: there is no licence that the licence code accepted. */
	public boolean isLicenseDialogRequired() {
		return licence == null || !licence.isLicensed();
	}

	public Path getLicenseDirectory() {
		return rootDir.resolve("licence");
	}

	/** The name that the install's licence files start with. */
	public String getApplicationName() {
		return values.getProperty(APPLICATION_NAME, getDefaultName());
	}

	/** The folder of the licence files of older installs, or null. */
	public String getLegacyPath() {
		return values.getProperty(LEGACY_PATH);
	}

	// ---- storing

	/** Writes the values to the configuration file. */
	public void save() {
		try {
			Files.createDirectories(rootDir);
			try (OutputStream out = Files.newOutputStream(getConfigFilePath())) {
				values.store(out, null);
			}
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}

	private boolean isFixed(String key) {
		return Boolean.parseBoolean(values.getProperty(key));
	}
}
