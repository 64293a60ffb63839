/*
 * Each constant holds its length in milliseconds, which both the static conversion and getFactor
 * return, so any of these units reaches milliseconds by one multiplication.
 */
package unnamed;

/**
 * Units of durations, which are counted in milliseconds.
 */
public enum TimeUnit2 implements Measure.Unit {
	MILLISECONDS(1L, "ms"),
	SECONDS(1000L, "s"),
	MINUTES(60_000L, "min"),
	HOURS(3_600_000L, "h"),
	DAY(86_400_000L, "d");

	private final long millis;
	private final String symbol;

	TimeUnit2(long millis, String symbol) {
		this.millis = millis;
		this.symbol = symbol;
	}

	/** {@code amount} of {@code unit} in milliseconds. */
	public static double toBaseUnits(double amount, TimeUnit2 unit) {
		// For example, 1.5 MINUTES gives 1.5 × 60,000 = 90,000 milliseconds.
		return amount * unit.millis;
	}

	public static double convert(double amount, TimeUnit2 unit) {
		return toBaseUnits(amount, unit);
	}

	@Override
	public double getFactor() {
		return millis;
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
