package unnamed;

/** The range that a filter option's numbers must lie in. */
public class FilterOperator {

	private final double min;
	private final double max;

	public FilterOperator(double min, double max) {
		this.min = min;
		this.max = max;
	}

	/** Whether {@code value} is a number inside the range. */
	public boolean accepts(String value) {
		try {
			double number = Double.parseDouble(value.trim());
			return number >= min && number <= max;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
