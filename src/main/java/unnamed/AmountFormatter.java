package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.jogamp.vecmath.Matrix4f;

/**
 * Amounts as text: durations (in milliseconds) with their unit, and decimal values; and the placements of the
 * elements whose amounts are edited.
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

	/** The attachment that stands for the element: the element itself, or the main attachment of a group. */
	public static Attachment toAttachment(Element2 element) {
		if (element instanceof Attachment attachment) {
			return attachment;
		}
		return element instanceof Bone bone ? bone.getMainAttachment() : null;
	}

	/** The placement of the element saved in the log, or its current placement when the log holds none. */
	public static Document2.Matrix4 getMatrix(ActionLog log, Element2 element) {
		Object saved = log != null ? log.get(Element2.MATRIX_KEY) : null;
		Document2.Matrix4 matrix = new Document2.Matrix4();
		matrix.set(saved instanceof Matrix4f placement ? placement : element.getMatrix());
		return matrix;
	}

	/** A decimal value with at most three digits after the point. */
	public static String format(double value) {
		return new DecimalFormat("0.###", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
	}
}
