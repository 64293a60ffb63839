package unnamed;

/**
 * A project document could not be written.
 */
public class ExportFailure extends Exception {

	private static final long serialVersionUID = 1L;

	public ExportFailure(String message, Throwable cause) {
		super(message, cause);
	}
}
