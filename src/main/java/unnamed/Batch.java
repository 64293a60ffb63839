package unnamed;

/**
 * The end of a load: hides the load's progress panel, with the reason in the log when the load failed.
 */
public class Batch {

	private final LoadRecord record;

	public Batch(LoadRecord record) {
		this.record = record;
	}

	public void complete() {
		ProgressPanel.hide(record.getProgressPanel());
	}

	public void fail(String reason) {
		Log.logger.error("load of {} failed: {}", record.getFile(), reason);
		ProgressPanel.hide(record.getProgressPanel());
	}
}
