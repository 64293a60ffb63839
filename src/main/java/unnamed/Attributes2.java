package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A log of named texts, as a report shows them: each name holds a text that can be replaced or
 * added to.
 */
public class Attributes2 {

	private final Map<String, StringBuilder> values = new LinkedHashMap<>();

	/** Sets the text of a name. */
	public void put(String name, String text) {
		this.values.put(name, new StringBuilder(text));
	}

	/**
	 * Adds to the text of a name.
	 *
	 * @param newLine start a new line of the text
	 */
	public void append(String name, String text, boolean newLine) {
		StringBuilder value = this.values.computeIfAbsent(name, n -> new StringBuilder());
		if (newLine && value.length() > 0) {
			value.append('\n');
		}
		value.append(text);
	}

	/** Adds a line to the text of a name. */
	public void add(String name, String text) {
		append(name, text, true);
	}

	public void clear() {
		this.values.clear();
	}

	/** The entries, one "name: text" line each, in the order the names were first used. */
	public List<String> getEntries() {
		List<String> entries = new ArrayList<>();
		for (Map.Entry<String, StringBuilder> entry : this.values.entrySet()) {
			entries.add(entry.getKey() + ": " + entry.getValue());
		}
		return entries;
	}
}
