package unnamed;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Small number helpers.
 */
public final class NumberUtils {

	private NumberUtils() {
	}

	/** Whether {@code text} is a whole number in decimal digits (with an optional sign). */
	public static boolean isInteger(String text) {
		return text != null && text.trim().matches("[+-]?\\d+");
	}

	/** Whether {@code value} has no fraction. */
	public static boolean isWholeNumber(Number value) {
		if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long
				|| value instanceof BigInteger) {
			return true;
		}
		if (value instanceof BigDecimal big) {
			return big.stripTrailingZeros().scale() <= 0;
		}
		double d = value.doubleValue();
		return !Double.isInfinite(d) && d == Math.rint(d);
	}

	/** The colour as "#rrggbb". */
	public static String formatColor(Color color) {
		return CollectionUtil.toHexString(color);
	}
}
