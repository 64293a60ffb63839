package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A table in a text file: one row a line, the values of a row separated by ";", the first line
 * holding the column headers.
 */
public class FlagSource {

	private static final String SEPARATOR = ";";

	private final List<String> headers;
	private final String[][] rows;

	private FlagSource(List<String> headers, String[][] rows) {
		this.headers = headers;
		this.rows = rows;
	}

	/** Reads the table in {@code file}; empty lines are skipped. */
	public static FlagSource load(Path file) throws IOException {
		List<String> headers = new ArrayList<>();
		List<String[]> rows = new ArrayList<>();
		try (BufferedReader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
			String line;
			boolean first = true;
			while ((line = reader.readLine()) != null) {
				if (line.isBlank()) {
					continue;
				}
				String[] values = line.split(SEPARATOR, -1);
				for (int i = 0; i < values.length; i++) {
					values[i] = values[i].trim();
				}
				if (first) {
					headers.addAll(Arrays.asList(values));
					first = false;
				} else {
					rows.add(values);
				}
			}
		}
		return new FlagSource(headers, rows.toArray(new String[0][]));
	}

	public List<String> getHeaders() {
		return headers;
	}

	/** The rows after the header line. */
	public String[][] getRows() {
		return rows;
	}

	/**
	 * Writes {@code items} to {@code file}, one a line as their text, in place of what it held.
	 * A failure goes to {@code messages}.
	 *
	 * @return whether the file was written
	 */
	public static boolean write(Path file, List<? extends ArrayUtil2> items, MessageView messages) {
		try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
			for (ArrayUtil2 item : items) {
				writer.write(String.valueOf(item));
				writer.write(System.lineSeparator());
			}
			return true;
		} catch (IOException e) {
			messages.logException(e);
			return false;
		}
	}
}
