package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Amounts as text: durations (in milliseconds) with their unit, and decimal values.
 */
public final class AmountFormatter {

	private AmountFormatter() {
	}

	/** The largest unit in which {@code millis} is at least one (milliseconds for less than a second). */
	public static TimeUnit2 unitFor(long millis) {
		TimeUnit2[] units = TimeUnit2.values();
		for (int i = units.length - 1; i > 0; i--) {
			if (Math.abs(millis) >= TimeUnit2.toBaseUnits(1, units[i])) {
				return units[i];
			}
		}
		return TimeUnit2.MILLISECONDS;
	}

	/** A duration in milliseconds as text in its unit ({@link #unitFor}), e.g. "1.5 minutes". */
	public static String format(long millis) {
		TimeUnit2 unit = unitFor(millis);
		return format(millis / TimeUnit2.toBaseUnits(1, unit)) + " " + unit.name().toLowerCase(Locale.ROOT);
	}

	/** A decimal value with at most three digits after the point. */
	public static String format(double value) {
		return new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}
}
