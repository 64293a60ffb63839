package unnamed;

/**
 * Units of durations, which are counted in milliseconds.
 */
public enum TimeUnit2 {
	MILLISECONDS(1L),
	SECONDS(1000L),
	MINUTES(60_000L),
	HOURS(3_600_000L),
	DAY(86_400_000L);

	private final long millis;

	TimeUnit2(long millis) {
		this.millis = millis;
	}

	/** {@code amount} of {@code unit} in milliseconds. */
	public static double toBaseUnits(double amount, TimeUnit2 unit) {
		return amount * unit.millis;
	}

	public static double convert(double amount, TimeUnit2 unit) {
		return toBaseUnits(amount, unit);
	}
}
