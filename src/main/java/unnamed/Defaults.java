package unnamed;

import java.nio.file.Path;
import java.util.prefs.Preferences;

import model.PanelModel;

/**
 * The user's defaults: the language of the program, the user's name and the folders where the
 * program finds its files and keeps its settings. The language and the names are kept in the
 * user's preferences.
 */
public final class Defaults {

	private static final String LANGUAGE = "language";
	private static final String FIRST_NAME = "firstName";
	private static final String LAST_NAME = "lastName";

	private static final Preferences PREFERENCES = Preferences.userNodeForPackage(Defaults.class);
	private static final Defaults INSTANCE = new Defaults();
	private static final PanelModel PANEL_MODEL = new PanelModel();

	private Defaults() {
	}

	public static Defaults getInstance() {
		return INSTANCE;
	}

	/** The table model that the tool panels share. */
	public static PanelModel panelModel() {
		return PANEL_MODEL;
	}

	/** The current user's defaults. */
	public static Defaults current() {
		return INSTANCE;
	}

	/** The language code chosen for the program; empty when none was chosen. */
	public static String getLanguage() {
		return PREFERENCES.get(LANGUAGE, "");
	}

	public static void setLanguage(String language) {
		PREFERENCES.put(LANGUAGE, language);
	}

	/** The name of the user logged in to the system. */
	public static String defaultUserName() {
		return System.getProperty("user.name", "");
	}

	public String getFirstName() {
		return PREFERENCES.get(FIRST_NAME, defaultUserName());
	}

	public String getLastName() {
		return PREFERENCES.get(LAST_NAME, "");
	}

	/** The folder the program runs in. */
	public Path getBaseDir() {
		return Path.of(System.getProperty("user.dir"));
	}

	/** The folder of the user's settings files. */
	public Path getSettingsDir() {
		return Path.of(System.getProperty("user.home"));
	}
}
