package unnamed;

import java.util.Locale;

/**
 * Units of length, each with its size in metres.
 */
public enum LengthUnit implements Measure.Unit {
	MILLIMETER(0.001, "mm"),
	CENTIMETER(0.01, "cm"),
	DECIMETER(0.1, "dm"),
	METRE(1.0, "m"),
	INCH(0.0254, "in"),
	FOOT(0.3048, "ft");

	private final double factor;
	private final String symbol;

	LengthUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	/**
	 * The size of this unit in metres.
	 */
	@Override
	public double getFactor() {
		return factor;
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

	@Override
	public MeasureKind getKind() {
		return MeasureKind.LENGTH;
	}

	/**
	 * The unit lengths are shown and entered in.
	 */
	public static LengthUnit getDefault() {
		return METRE;
	}

	/**
	 * Parses a number, optionally followed by a unit symbol ("12.5", "30 cm"). A value with a
	 * symbol is returned in metres, a bare number as it is.
	 *
	 * @return the value, or null if the text is empty or no number
	 */
	public static Double parse(String text) {
		if (text == null) {
			return null;
		}
		String s = text.trim();
		if (s.isEmpty()) {
			return null;
		}
		double factor = 1.0;
		for (LengthUnit unit : values()) {
			if (s.toLowerCase(Locale.ROOT).endsWith(unit.symbol)) {
				s = s.substring(0, s.length() - unit.symbol.length()).trim();
				factor = unit.factor;
				break;
			}
		}
		try {
			return Double.valueOf(Double.parseDouble(s) * factor);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
