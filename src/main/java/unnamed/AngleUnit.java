package unnamed;

/**
 * Units of angle, each with its size in radians.
 */
public enum AngleUnit implements Measure.Unit {
	RADIAN(1.0, "rad"),
	DEGREE(Math.PI / 180.0, "\u00b0");

	private final double factor;
	private final String symbol;

	AngleUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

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
		return MeasureKind.ANGLE;
	}

	/**
	 * The unit angles are shown and entered in.
	 */
	public static AngleUnit getDefault() {
		return DEGREE;
	}
}
