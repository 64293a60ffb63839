package unnamed;

import java.util.Arrays;

/**
 * One rule of the filter bar: a row passes when its text holds the typed text and, where the option gives them,
 * is one of the option's values and lies in the option's range.
 */
public class FilterValues {

	private final FilterField field;
	private final String text;
	private final FilterOperator operator;

	/**
	 * @param option the option's value (the column it filters; a tree table has one)
	 * @param field the values the option accepts, or null
	 * @param text the typed text
	 * @param operator the range the option accepts, or null
	 */
	public FilterValues(String option, FilterField field, String text, FilterOperator operator) {
		this.field = field;
		this.text = text.toLowerCase();
		this.operator = operator;
	}

	/** The values of a list written "a, b, c". */
	public static FilterField parseList(String list) {
		return new FilterField(Arrays.asList(list.trim().split("\\s*,\\s*")));
	}

	/** The range written "min..max". */
	public static FilterOperator parseRange(String range) {
		String[] bounds = range.split("\\.\\.");
		return new FilterOperator(Double.parseDouble(bounds[0].trim()), Double.parseDouble(bounds[1].trim()));
	}

	public boolean matches(String value) {
		return value != null && value.toLowerCase().contains(text) && (field == null || field.accepts(value))
				&& (operator == null || operator.accepts(value));
	}
}
