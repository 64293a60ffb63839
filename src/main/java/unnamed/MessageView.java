package unnamed;

/**
 * Receives the messages, errors and exceptions that a running job reports.
 */
public interface MessageView {

	void post(Messages message);

	void log(Severity severity, String text);

	void logException(Exception exception);
}
