package unnamed;

import java.nio.file.Path;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Dates and durations as the program shows them, and the guide hint of the notification panel. */
public final class AppInfo {

	private AppInfo() {
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** The absolute form of the path, without "." and ".." parts. */
	public static Path normalize(Path path) {
		return path.toAbsolutePath().normalize();
	}

	/** The path as the messages show it. */
	public static String format(Path path) {
		return path.toString();
	}

	/** The program's date format (year-month-day), for writing and reading dates. */
	public static DateFormat getDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}

	/** The hint that tells where the user guide is. */
	public static String getGuideText() {
		return Messages2.get("guide.text");
	}

	/** The time passed since {@code start} (milliseconds since the epoch), as "850 ms" or "12.345 s". */
	public static String elapsedSince(long start) {
		return Log.formatDuration(Log.now() - start);
	}

	/** The time passed since {@code start} (milliseconds since the epoch), as hours:minutes:seconds. */
	public static String formatElapsed(long start) {
		long seconds = Math.max(0L, Log.now() - start) / 1000L;
		return String.format("%d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L);
	}
}
