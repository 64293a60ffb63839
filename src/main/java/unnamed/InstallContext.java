package unnamed;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.UUID;
import java.util.prefs.BackingStoreException;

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
	private static final String PROJECT_DIR = "project.dir";
	private static final String DOCUMENT = "document";
	private static final String ERROR_FILE = "error.file";
	private static final String DIRECTORY = "dir.";
	private static final String EXPORT = "export";
	private static final String EXPORT_FILE = "export.file";
	private static final String TREE_ROWS = "tree.rows";
	private static final String INTERFACE_MODE = "ui.interfaceMode";

	private static volatile InstallContext current;
	/** The lock of the project that this run has open; held until the program ends. */
	private static FileLock projectLock;

	private final Path installDir;
	private final Path rootDir;
	private final Properties values = new Properties();
	private Environment licence;
	private boolean saving;
	private final Map<String, Object> attributes = new HashMap<>();
	private Class<?> mainClass;
	private Catalog catalog;

	/**
	 * @param installDir the folder the program is installed in
	 * @param rootDir the folder of the install's data, catalogue and configuration
	 */
	public InstallContext(Path installDir, Path rootDir) {
		super(rootDir);
		this.installDir = installDir;
		this.rootDir = rootDir;
		loadSettings();
		current = this;
	}

	public static InstallContext getCurrent() {
		return current;
	}

	/**
	 * The current install; at the first call, the one in the working folder, with its data in the user's home, which
	 * keeps the version of the running program.
	 */
	public static synchronized InstallContext getInstance() {
		if (current == null) {
			new InstallContext(Paths.get(System.getProperty("user.dir")),
					Paths.get(System.getProperty("user.home"), ".unnamed")).setVersion(BuildInfo.getBuildInfo());
		}
		return current;
	}

	/** Reads the values from the configuration file again. */
	public void loadSettings() {
		Path file = getConfigFilePath();
		if (Files.isReadable(file)) {
			try (InputStream in = Files.newInputStream(file)) {
				values.load(in);
			} catch (IOException e) {
				Log.logger.warn(e.getMessage());
			}
		}
	}

	/** Whether the values were kept before: the configuration file is there. */
	public boolean isInitialized() {
		return Files.exists(getConfigFilePath());
	}

	/** Gives a new install the name of its first project. */
	public void initialize(LaunchInfo document) {
		setName(document.getName());
	}

	/** Writes the default of each choice that has no value yet, so that the configuration file shows it. */
	public void applyDefaults() {
		values.putIfAbsent(AUTO_SAVE, "false");
		values.putIfAbsent(REMEMBER_DATA_PATH, "true");
		values.putIfAbsent(AUTO_PATH, "true");
		values.putIfAbsent(OVERWRITE_CHECK, "true");
		values.putIfAbsent(EXPORT, "true");
		values.putIfAbsent(THEME, Theme.ALUMINIUM.getName());
	}

	/** Takes the choices that the user made for all installs (the user's preferences) over the install's. */
	public void loadPreferences() {
		java.util.prefs.Preferences store = Preferences.getStore();
		try {
			for (String key : store.keys()) {
				if (values.containsKey(key)) {
					values.setProperty(key, store.get(key, values.getProperty(key)));
				}
			}
		} catch (BackingStoreException e) {
			Log.logger.warn(e.getMessage());
		}
	}

	/** Whether the program can ask the user: there is a display. */
	public boolean isInteractive() {
		return !GraphicsEnvironment.isHeadless();
	}

	/** The class that the program was started with. */
	public void setMainClass(Class<?> mainClass) {
		this.mainClass = mainClass;
	}

	/** Keeps a value of the running session (the project's security and roles). */
	public void putAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	/** A name made fit for a file name: trimmed, with the characters that a file name can't hold replaced. */
	public static String normalize(String name) {
		if (name == null) {
			return "";
		}
		return name.trim().replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
	}

	// ---- program-wide choices

	/** The language chosen for the program (kept in the user's defaults), else the system's. */
	public static String getLanguage() {
		String code = Defaults.getLanguage();
		return code.isEmpty() ? Locale.getDefault().getLanguage() : code;
	}

	public static void setLanguage(String code) {
		Defaults.setLanguage(code);
	}

	/** Keeps the interface mode (see {@link AppController#getInterfaceMode()}) in the user's preferences. */
	public static void setInterfaceMode(int mode) {
		Preferences.getStore().putInt(INTERFACE_MODE, mode);
	}

	/** The interface mode kept last; standard when none was. */
	public static int getInterfaceMode() {
		return Preferences.getStore().getInt(INTERFACE_MODE, AppController.MODE_STANDARD);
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

	/** The install folder as text, ending with the separator, so that a file name can follow it. */
	public String getInstallPath() {
		return installDir.toString() + File.separator;
	}

	public String getRootDir() {
		return rootDir.toString();
	}

	/** The folder that the sessions' logs go under: each project's log is written in the project's folder there. */
	public String getLogDir() {
		return rootDir.toString();
	}

	/** The install's home folder, where a start finds the key files it reads. */
	public Path getHomeDir() {
		return rootDir;
	}

	/** The folder of this run's files: its instance file and the locks of the projects it has open. */
	public Path getWorkDir() {
		return rootDir.resolve("work");
	}

	/** Names a folder of the session ("home", "project"), kept with the values. */
	public void registerDirectory(Path dir, String name) {
		if (dir != null) {
			values.setProperty(DIRECTORY + name, dir.toString());
		}
	}

	/** The folder of the catalogue's entry files: the run's folder, where the start writes the project list. */
	public Path getDirectory() {
		return getWorkDir();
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

	/** Keeps the version of the program the install runs (the licence code checks it before its dialog). */
	public void setVersion(String version) {
		values.setProperty(VERSION, version);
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

	/** The project folder given at the start, or null. */
	public Path getProjectDir() {
		String dir = values.getProperty(PROJECT_DIR);
		return dir == null ? null : Paths.get(dir);
	}

	public void setProjectDir(String dir) {
		values.setProperty(PROJECT_DIR, dir);
	}

	public String getProjectDirTitle() {
		return Messages2.get("project.dir.missing.title");
	}

	/** Says that the project folder given at the start is not there. */
	public String getProjectDirText() {
		return Messages.get("project.dir.missing", getProjectDir());
	}

	/** Keeps the project the session opened. */
	public void setDocument(LaunchInfo document) {
		if (document != null && document.hasPath()) {
			values.setProperty(DOCUMENT, document.getPath().toString());
		}
	}

	/** Keeps the log file of the session. */
	public void setErrorFile(Path file) {
		if (file != null) {
			values.setProperty(ERROR_FILE, file.toString());
		}
	}

	/** The lock file of the project that the install has open; with {@code create} it is made if it is missing. */
	public File getLockFile(boolean create) {
		File lock = getWorkDir().resolve(normalize(getName()) + ".lock").toFile();
		if (create) {
			FileUtils2.createFile(lock);
		}
		return lock;
	}

	/**
	 * Whether another run of the program holds the lock file. If none does, this run takes the lock and holds it until
	 * it ends.
	 */
	public static synchronized boolean isAlreadyOpen(File lockFile) {
		if (projectLock != null && projectLock.isValid()) {
			return false;
		}
		FileChannel channel = null;
		try {
			FileUtils2.createFile(lockFile);
			channel = FileChannel.open(lockFile.toPath(), StandardOpenOption.WRITE);
			projectLock = channel.tryLock();
			if (projectLock == null) {
				channel.close();
				return true;
			}
			return false;
		} catch (IOException e) {
			Log.logger.warn(e.getMessage());
			if (channel != null) {
				try {
					channel.close();
				} catch (IOException closeError) {
					Log.logger.warn(closeError.getMessage());
				}
			}
			return false;
		}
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

	/** The row size chosen for the project tree; empty if none was chosen. */
	public String getTreeRowMode() {
		return values.getProperty(TREE_ROWS, "");
	}

	public void setTreeRowMode(String mode) {
		values.setProperty(TREE_ROWS, mode);
	}

	/** The name of the chosen theme; empty if none was chosen. */
	public String getLookAndFeel() {
		return values.getProperty(THEME, "");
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

	/** Whether the session's files are copied to the export folder at the start. */
	public boolean isExportEnabled() {
		return Boolean.parseBoolean(values.getProperty(EXPORT, "true"));
	}

	/**
	 * The file that is copied to the export folder, as a path from the install folder: the configuration file where it
	 * is kept, unless the values name another.
	 */
	public String getExportFileName() {
		Path install = installDir.toAbsolutePath();
		Path config = getConfigFilePath().toAbsolutePath();
		String kept = Objects.equals(install.getRoot(), config.getRoot()) ? install.relativize(config).toString()
				: CONFIG_FILE;
		return values.getProperty(EXPORT_FILE, kept);
	}

	/** The export folder of the launch's project. */
	public String getExportDir(LaunchInfo info) {
		return getOutputPath(info, false).toString();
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

	/** The catalogue the session's projects are kept in. */
	public void setPaths(Catalog catalog) {
		this.catalog = catalog;
	}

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

	/** The folder of a launch's project: the launch's own folder, which holds its launch file. */
	public Path getPath(LaunchInfo info) {
		return info.getPath();
	}

	/** The destination folder of a launch's project; with {@code create} it is made if it is missing. */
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
