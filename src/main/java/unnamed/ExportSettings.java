package unnamed;

/**
 * What the exports and the tiler report to when the caller gives no progress listener.
 */
public final class ExportSettings {
	/** Writes the errors and the reports of the export to the log. */
	public static final Progress DEFAULT = new Progress("Export", null);

	private ExportSettings() {
	}
}
