package unnamed;

import java.util.List;

/** The values that a filter option accepts: a row passes only with one of them (ignoring case). */
public class FilterField {

	private final List<String> values;

	public FilterField(List<String> values) {
		this.values = values;
	}

	public boolean accepts(String value) {
		return values.stream().anyMatch(allowed -> allowed.equalsIgnoreCase(value));
	}
}
