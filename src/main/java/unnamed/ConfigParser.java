package unnamed;

import java.util.ArrayList;

/**
 * Parses the column and list settings of the configuration files. A column entry is a name, or a name and its
 * title as {@code name=title}; a list is a comma-separated text; a config is a text of {@code key=value} pairs
 * separated by semicolons.
 */
public final class ConfigParser {

	private ConfigParser() {
	}

	static String nameOf(String entry) {
		int sep = entry.indexOf('=');
		return (sep < 0 ? entry : entry.substring(0, sep)).trim();
	}

	private static String titleOf(String entry) {
		int sep = entry.indexOf('=');
		return (sep < 0 ? entry : entry.substring(sep + 1)).trim();
	}

	/** The titles of the columns by their index. */
	public static ActionLog buildHeaderMap(String[] columns) {
		ActionLog map = new ActionLog();
		if (columns != null) {
			for (int i = 0; i < columns.length; i++) {
				map.put(i, titleOf(columns[i]));
			}
		}
		return map;
	}

	/** The indexes of the columns by their name. */
	public static ActionLog buildColumnMap(String[] columns) {
		ActionLog map = new ActionLog();
		if (columns != null) {
			for (int i = 0; i < columns.length; i++) {
				map.put(nameOf(columns[i]), i);
			}
		}
		return map;
	}

	/** The items of a comma-separated list, trimmed; empty items are left out. */
	public static ArrayList<String> parseList(String text) {
		ArrayList<String> list = new ArrayList<>();
		if (text != null) {
			for (String item : text.split(",")) {
				if (!item.trim().isEmpty()) {
					list.add(item.trim());
				}
			}
		}
		return list;
	}

	/** The values of a text of {@code key=value} pairs separated by semicolons. */
	public static ActionLog parseConfig(String text) {
		ActionLog config = new ActionLog();
		if (text != null) {
			for (String pair : text.split(";")) {
				if (pair.indexOf('=') > 0) {
					config.put(nameOf(pair), titleOf(pair));
				}
			}
		}
		return config;
	}
}
