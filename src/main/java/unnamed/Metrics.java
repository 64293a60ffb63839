package unnamed;

/** Sizes shared by the time views of the main window. */
public final class Metrics {

	/** The height of the time axis above the rows, in pixels. */
	public static int headerHeight = 20;

	private Metrics() {
	}
}
