package unnamed;

/**
 * Takes the lines that {@link PathFactory} logs.
 */
public interface LogSink {

	/** Drops every line. */
	LogSink NOP = line -> {
	};

	void accept(String line);
}
