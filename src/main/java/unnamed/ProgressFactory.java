package unnamed;

/**
 * Makes the progress reports of long operations.
 */
public final class ProgressFactory {

	private ProgressFactory() {
	}

	/** A progress report with the title, shown on no panel. */
	public static Progress create(String title) {
		return new Progress(title, null);
	}
}
