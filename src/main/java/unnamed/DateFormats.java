package unnamed;

/**
 * The dates written into the export files.
 */
public final class DateFormats {

	private DateFormats() {
	}

	/** Now, as local date and time. */
	public static String timestamp() {
		return TimeUtils.formatTime(TimeUtils.endTime());
	}
}
