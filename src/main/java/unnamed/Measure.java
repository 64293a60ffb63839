package unnamed;

import java.util.Locale;

/**
 * A value together with its unit. Values whose units are {@link Unit}s convert between the units
 * of one kind; other units (such as a formatter) are only carried along.
 *
 * @param <U> the unit type
 */
public class Measure<U> extends Number {
	private static final long serialVersionUID = 1L;

	/**
	 * A unit of measure: its size in the base unit of its kind and its symbol.
	 */
	public interface Unit {
		double getFactor();

		String getSymbol();

		MeasureKind getKind();
	}

	private final U unit;
	private final double value;

	public Measure(U unit, double value) {
		this.unit = unit;
		this.value = value;
	}

	public U getUnit() {
		return unit;
	}

	/**
	 * The unit, which formats and steps the value where the unit is a formatter.
	 */
	public U getFormatter() {
		return unit;
	}

	/**
	 * The kind of quantity, or null if the unit is no {@link Unit}.
	 */
	public MeasureKind kind() {
		return unit instanceof Unit ? ((Unit) unit).getKind() : null;
	}

	/**
	 * This measure expressed in another unit of the same kind.
	 *
	 * @throws IllegalArgumentException if the units cannot be converted into each other
	 */
	public <V> Measure<V> convertTo(V target) {
		if (target == null) {
			throw new IllegalArgumentException("no unit");
		}
		if (target.equals(unit)) {
			return new Measure<V>(target, value);
		}
		if (!(unit instanceof Unit) || !(target instanceof Unit)
				|| ((Unit) unit).getKind() != ((Unit) target).getKind()) {
			throw new IllegalArgumentException("cannot convert " + unit + " to " + target);
		}
		return new Measure<V>(target, value * ((Unit) unit).getFactor() / ((Unit) target).getFactor());
	}

	public <V> Measure<V> convert(V target) {
		return convertTo(target);
	}

	/**
	 * The value with the given number of decimals and the unit symbol, in the given locale.
	 */
	public String format(int decimals, Locale locale) {
		String number = String.format(locale, "%." + Math.max(0, decimals) + "f", value);
		return unit instanceof Unit ? number + " " + ((Unit) unit).getSymbol() : number;
	}

	public String format(int decimals) {
		return format(decimals, Locale.getDefault());
	}

	@Override
	public double doubleValue() {
		return value;
	}

	@Override
	public float floatValue() {
		return (float) value;
	}

	@Override
	public int intValue() {
		return (int) value;
	}

	@Override
	public long longValue() {
		return (long) value;
	}
}
