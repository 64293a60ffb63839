package unnamed;

import java.util.Locale;

/** Scales of the time views. */
public final class TimeUtil {

	/** The width of one unit of time, in pixels. */
	private static final double UNIT_WIDTH = 100.0;

	private TimeUtil() {
	}

	/**
	 * The scale (pixels per millisecond) at which one unit of a duration text such as "1.5 minutes" (see
	 * {@link AmountFormatter#format(long)}) is {@value #UNIT_WIDTH} pixels wide.
	 */
	public static double scaleFor(String duration) {
		String text = duration.toUpperCase(Locale.ROOT);
		for (TimeUnit2 unit : TimeUnit2.values()) {
			if (text.endsWith(unit.name())) {
				return UNIT_WIDTH / TimeUnit2.toBaseUnits(1, unit);
			}
		}
		return UNIT_WIDTH / TimeUnit2.toBaseUnits(1, TimeUnit2.SECONDS);
	}
}
