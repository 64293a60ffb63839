package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The ways a value of a spinner is shown (the unit of its {@link Measure}); and numbers as text.
 * The constants are those of the panels that show values; none is named by the code yet.
 */
public enum NumberFormatter {
	;

	/**
	 * {@code value} in {@code locale} with at most {@code maxDecimals} digits after the point and at
	 * least {@code minIntegerDigits} before it, without grouping.
	 */
	public static String format(Number value, int maxDecimals, int minIntegerDigits, Locale locale) {
		NumberFormat format = NumberFormat.getNumberInstance(locale);
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(maxDecimals);
		format.setMinimumIntegerDigits(minIntegerDigits);
		return format.format(value);
	}
}
