package unnamed;

/**
 * The outcome of saving a document as a case: its status (null until one is known) and the progress that took the
 * messages of the operation.
 */
public class ImportResult {

	private FileStatus status;
	private final ProgressListener2 listener;

	public ImportResult() {
		this(null, null);
	}

	public ImportResult(FileStatus status, ProgressListener2 listener) {
		this.status = status;
		this.listener = listener;
	}

	public FileStatus getStatus() {
		return status;
	}

	public void setStatus(FileStatus status) {
		this.status = status;
	}

	public ProgressListener2 getListener() {
		return listener;
	}
}
