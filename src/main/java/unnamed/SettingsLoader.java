/*
 * Loads the tab settings from a classpath resource once, in the static initialiser, into the
 * shared settings map, and answers per-tab lookups from it. Each public getter passes its tab
 * prefix to one private helper, which builds the full key and reads it through value, so every
 * lookup goes through the same map. Absent keys fall back per helper: false for sortable, 0 for
 * padding, null for the name. The class cannot be instantiated; all access is static.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The settings of the tabs of the main window, read from the resource {@value #RESOURCE}. Each tab has a key
 * prefix (primary: events, secondary: report, tertiary: summary, series, gantt, roster, session, summary:
 * statistics, extended) and under it: {@code columns} (comma-separated, each {@code name} or {@code name=title}),
 * {@code sortable}, {@code padding} (added to the row height), {@code name}, {@code hidden} (the columns hidden at
 * first) and {@code widths} ({@code name=width} pairs separated by semicolons).
 */
public final class SettingsLoader {

	/**
	 * The leading slash makes getResourceAsStream resolve the name from the classpath root, not
	 * from this class's package.
	 */
	public static final String RESOURCE = "/timeline.properties";

	/** All the settings; the window also keeps its saved column choices here. */
	public static final ActionLog settings = new ActionLog();

	static {
		Properties properties = new Properties();
		try (InputStream in = SettingsLoader.class.getResourceAsStream(RESOURCE)) {
			// When the resource is absent the stream is null and nothing is loaded, so every
			// getter returns its fallback.
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			// The error is logged, not thrown, so class initialisation still completes and the
			// getters stay usable.
			Log.logger.warn(e.getMessage());
		}
		// Every loaded entry is copied into the shared map, which is what all the getters read.
		properties.forEach(settings::put);
	}

	private SettingsLoader() {
	}

	/**
	 * Builds the key as tab, dot, key; for example, value("gantt", "widths") reads "gantt.widths".
	 * A stored non-string value is turned into text with toString, and an absent key gives null.
	 */
	private static String value(String tab, String key) {
		Object value = settings.get(tab + "." + key);
		return value != null ? value.toString() : null;
	}

	private static String[] columns(String tab) {
		// The parsed column list is copied into an array in the same order.
		return ConfigParser.parseList(value(tab, "columns")).toArray(new String[0]);
	}

	private static boolean sortable(String tab) {
		// Boolean.parseBoolean is true only for "true" in any case; null or other text gives
		// false, so a tab is unsortable unless it sets this.
		return Boolean.parseBoolean(value(tab, "sortable"));
	}

	private static int padding(String tab) {
		String value = value(tab, "padding");
		// The value is trimmed first, so " 4" gives 4; text that is not a whole number throws
		// NumberFormatException to the caller.
		return value != null ? Integer.parseInt(value.trim()) : 0;
	}

	private static String name(String tab) {
		return value(tab, "name");
	}

	private static ArrayList<String> hidden(String tab) {
		return ConfigParser.parseList(value(tab, "hidden"));
	}

	private static ActionLog widths(String tab) {
		return ConfigParser.parseConfig(value(tab, "widths"));
	}

	/**
	 * The tabs do not all have the same getters: widths getters exist only for primary, gantt,
	 * summary and extended, and tertiary has no hidden-columns getter.
	 */
	public static String[] getPrimaryValues() {
		return columns("primary");
	}

	public static boolean isPrimaryEnabled() {
		return sortable("primary");
	}

	public static int getPrimarySize() {
		return padding("primary");
	}

	public static String getPrimaryName() {
		return name("primary");
	}

	public static ArrayList<String> getPrimaryEntries() {
		return hidden("primary");
	}

	public static ActionLog getPrimaryEntry() {
		return widths("primary");
	}

	public static String[] getSecondaryValues() {
		return columns("secondary");
	}

	public static boolean isSecondaryEnabled() {
		return sortable("secondary");
	}

	public static int getSecondarySize() {
		return padding("secondary");
	}

	public static String getSecondaryName() {
		return name("secondary");
	}

	public static ArrayList<String> getSecondaryEntries() {
		return hidden("secondary");
	}

	public static String[] getTertiaryValues() {
		return columns("tertiary");
	}

	public static boolean isTertiaryEnabled() {
		return sortable("tertiary");
	}

	public static int getTertiarySize() {
		return padding("tertiary");
	}

	public static String getTertiaryName() {
		return name("tertiary");
	}

	public static String[] getSeriesValues() {
		return columns("series");
	}

	public static boolean isSeriesEnabled() {
		return sortable("series");
	}

	public static int getSeriesSize() {
		return padding("series");
	}

	public static String getSeriesName() {
		return name("series");
	}

	public static ArrayList<String> getSeriesEntries() {
		return hidden("series");
	}

	public static String[] getGanttValues() {
		return columns("gantt");
	}

	public static boolean isGanttEnabled() {
		return sortable("gantt");
	}

	public static int getGanttSize() {
		return padding("gantt");
	}

	public static String getGanttName() {
		return name("gantt");
	}

	public static ArrayList<String> getGanttEntries() {
		return hidden("gantt");
	}

	public static ActionLog getGanttEntry() {
		return widths("gantt");
	}

	public static String[] getRosterValues() {
		return columns("roster");
	}

	public static boolean isRosterEnabled() {
		return sortable("roster");
	}

	public static int getRosterSize() {
		return padding("roster");
	}

	public static String getRosterName() {
		return name("roster");
	}

	public static ArrayList<String> getRosterEntries() {
		return hidden("roster");
	}

	public static String[] getSessionValues() {
		return columns("session");
	}

	public static boolean isSessionEnabled() {
		return sortable("session");
	}

	public static int getSessionSize() {
		return padding("session");
	}

	public static String getSessionName() {
		return name("session");
	}

	public static ArrayList<String> getSessionEntries() {
		return hidden("session");
	}

	public static String[] getSummaryValues() {
		return columns("summary");
	}

	public static boolean isSummaryEnabled() {
		return sortable("summary");
	}

	public static int getSummarySize() {
		return padding("summary");
	}

	public static String getSummaryName() {
		return name("summary");
	}

	public static ArrayList<String> getSummaryEntries() {
		return hidden("summary");
	}

	public static ActionLog getSummaryEntry() {
		return widths("summary");
	}

	public static String[] getExtendedValues() {
		return columns("extended");
	}

	public static boolean isExtendedEnabled() {
		return sortable("extended");
	}

	public static int getExtendedSize() {
		return padding("extended");
	}

	public static String getExtendedName() {
		return name("extended");
	}

	public static ArrayList<String> getExtendedEntries() {
		return hidden("extended");
	}

	/**
	 * Like the other widths getters, this parses the tab's widths text afresh on each call.
	 */
	public static ActionLog getExtendedEntry() {
		return widths("extended");
	}
}
