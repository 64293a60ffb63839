package unnamed;

import java.lang.management.ManagementFactory;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times of the running program.
 */
public final class TimeUtils {

	private TimeUtils() {
	}

	/** When the program started, in milliseconds since the epoch. */
	public static long startTime() {
		return ManagementFactory.getRuntimeMXBean().getStartTime();
	}

	/** Now, in milliseconds since the epoch. */
	public static long endTime() {
		return System.currentTimeMillis();
	}

	/** A time in milliseconds since the epoch as local date and time. */
	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	/** Lets other threads (the user interface) run between two long steps, if {@code yield}. */
	public static void pause(boolean yield) {
		if (yield) {
			Thread.yield();
		}
	}
}
