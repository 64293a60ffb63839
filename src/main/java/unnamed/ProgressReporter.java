package unnamed;

/**
 * Shows the progress of the start of the program.
 */
public interface ProgressReporter {

	void setStatus(String status);

	/**
	 * @param value the progress, from 0 to 1
	 */
	void setProgress(double value);

	/**
	 * Hides the progress once the start is over.
	 */
	void dismiss();
}
