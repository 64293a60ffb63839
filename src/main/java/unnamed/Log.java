package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.AppenderComponentBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;

/**
 * The program's log: one log4j logger (under the names the callers use), the text of a throwable's
 * stack trace, and the start time for timings.
 */
public final class Log {

	private static final String PATTERN = "%d{yyyy-MM-dd HH:mm:ss.SSS} %-5level %msg%n";

	public static final Logger logger = LogManager.getLogger("unnamed");
	public static final Logger LOGGER = logger;
	public static final Logger LOG = logger;

	/** The level of the most detailed messages. */
	public static final Level traceLevel = Level.TRACE;

	/** Start of the step being timed, in milliseconds since the epoch. */
	public static long startTime = now();

	private Log() {
	}

	/** Sets the level of the root logger from its name (e.g. "DEBUG"); an unknown name gives INFO. */
	public static void configure(String level) {
		Configurator.setRootLevel(Level.toLevel(level, Level.INFO));
	}

	/**
	 * Sends the log to the file {@code file} (and the console) at the given level.
	 *
	 * @return the log file
	 */
	public static Path openLog(Path file, Level level) {
		ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
		AppenderComponentBuilder fileAppender = builder.newAppender("file", "File")
				.addAttribute("fileName", file.toString())
				.add(builder.newLayout("PatternLayout").addAttribute("pattern", PATTERN));
		AppenderComponentBuilder console = builder.newAppender("console", "Console")
				.add(builder.newLayout("PatternLayout").addAttribute("pattern", PATTERN));
		builder.add(fileAppender);
		builder.add(console);
		builder.add(builder.newRootLogger(level)
				.add(builder.newAppenderRef("file"))
				.add(builder.newAppenderRef("console")));
		Configurator.reconfigure(builder.build());
		return file;
	}

	public static void info(String text) {
		logger.info(text);
	}

	public static void message(String text) {
		logger.info(text);
	}

	public static void log(String text) {
		logger.info(text);
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	/** Logs {@code label} with the time passed since {@code since} (milliseconds since the epoch). */
	public static void timing(String label, long since) {
		logger.info(label + formatDuration(now() - since));
	}

	/** A duration in milliseconds as text: "850 ms", "12.345 s". */
	public static String formatDuration(long millis) {
		if (Math.abs(millis) < 1000) {
			return millis + " ms";
		}
		return String.format("%.3f s", millis / 1000.0);
	}

	/** The stack trace of {@code t}, as printed by {@link Throwable#printStackTrace()}. */
	public static String stackTrace(Throwable t) {
		if (t == null) {
			return "";
		}
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	public static String stackTraceOf(Throwable t) {
		return stackTrace(t);
	}

	public static String describe(Throwable t) {
		return stackTrace(t);
	}

	public static String format(Throwable t) {
		return stackTrace(t);
	}

	public static String formatException(Throwable t) {
		return stackTrace(t);
	}
}
