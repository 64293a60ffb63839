package unnamed;

/**
 * Units of volume, each with its size in cubic metres.
 */
public enum VolumeUnit implements Measure.Unit {
	METRE3(1.0, "m\u00b3");

	private final double factor;
	private final String symbol;

	VolumeUnit(double factor, String symbol) {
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
		return MeasureKind.VOLUME;
	}
}
