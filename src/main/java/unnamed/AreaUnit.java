package unnamed;

/**
 * Units of surface, each with its size in square metres.
 */
public enum AreaUnit implements Measure.Unit {
	METRE2(1.0, "m\u00b2");

	private final double factor;
	private final String symbol;

	AreaUnit(double factor, String symbol) {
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
		return MeasureKind.SURFACE;
	}
}
