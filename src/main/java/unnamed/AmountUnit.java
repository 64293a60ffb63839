package unnamed;

/**
 * Units of time for amounts (durations), each with its size in milliseconds.
 */
public enum AmountUnit implements Measure.Unit {
	MILLISECONDS(1.0, "ms"),
	SECONDS(1000.0, "s"),
	MINUTES(60000.0, "min"),
	HOURS(3600000.0, "h");

	private final double factor;
	private final String symbol;

	AmountUnit(double factor, String symbol) {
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
		return MeasureKind.TIME;
	}
}
