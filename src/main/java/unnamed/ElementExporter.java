package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

/** Writes the measured values of elements as text tables, one line per element. */
public final class ElementExporter {

	private ElementExporter() {
	}

	/**
	 * Writes the elements to one table at {@code target}, with a column for each value that any of them has; the
	 * values are separated by commas when {@code path} (the file chosen) is a CSV file, else by tabs.
	 *
	 * @return null when written, else the error
	 */
	public static String exportCombined(List<Element3> items, String path, String target) {
		try {
			write(items, columnsOf(items), target, separatorFor(path));
			return null;
		} catch (IOException e) {
			return Log.describe(e);
		}
	}

	/** The separator of the values in a table file: commas in a CSV file, else tabs. */
	static String separatorFor(String path) {
		return "csv".equalsIgnoreCase(FilenameUtils.getExtension(path)) ? "," : "\t";
	}

	/** The keys of the values that any of the elements has. */
	private static String[] columnsOf(List<Element3> items) {
		Set<String> columns = new LinkedHashSet<>();
		for (Element3 item : items) {
			for (Object key : item.getProperties().keySet()) {
				columns.add(String.valueOf(key));
			}
		}
		return columns.toArray(new String[0]);
	}

	/**
	 * Writes the fields of the elements to a table at {@code target}; with no fields (null), every value that any
	 * of them has. False when it could not be written.
	 */
	public static boolean exportTable(List<Element3> items, String[] fields, String target, String separator) {
		try {
			write(items, fields != null ? fields : columnsOf(items), target, separator);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	private static void write(List<Element3> items, String[] fields, String target, String separator)
			throws IOException {
		List<String> lines = new ArrayList<>();
		lines.add(String.join(separator, fields));
		for (Element3 item : items) {
			List<String> cells = new ArrayList<>();
			for (String field : fields) {
				Object value = item.getFieldValue(field);
				cells.add(value == null ? "" : value.toString());
			}
			lines.add(String.join(separator, cells));
		}
		Files.write(Path.of(target), lines, StandardCharsets.UTF_8);
	}
}
