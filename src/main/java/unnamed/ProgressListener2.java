package unnamed;

/**
 * Takes the progress of a long operation: its status line, its progress, and the messages, summary and error
 * that it ends with.
 */
public interface ProgressListener2 {

	void setStatus(String status);

	/**
	 * @param progress the progress in percent
	 */
	void setProgress(float progress);

	void setMessage(String message);

	void addMessage(String message);

	/**
	 * Adds a message and writes it to the log.
	 */
	void report(String message);

	void setSummary(String summary);

	void setError(String error);

	void setActive(boolean active);

	/**
	 * Ends the operation.
	 */
	void finish();
}
