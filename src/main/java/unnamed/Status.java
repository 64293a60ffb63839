package unnamed;

/**
 * The status of a shape detection job at one stage: its state and, when it is done, what it found.
 */
public class Status {
	private final Target target;
	private Stage stage;
	private TaskStatus status;
	private double length;
	private int count;
	private Attachment result;
	private String message;

	public Status(Target target) {
		this.target = target;
	}

	/**
	 * Makes the status of a job and writes it to the log: a failed job as an error.
	 *
	 * @param result the element the job made, or null
	 * @param text   the message of the status
	 * @return the status
	 */
	public static Status report(Target target, Stage stage, TaskStatus status, Attachment result, String text) {
		Status report = new Status(target);
		report.setStage(stage);
		report.setStatus(status);
		report.setResult(result);
		report.message = text;
		if (status == TaskStatus.DONE_FAIL) {
			Log.logger.error(report);
		} else {
			Log.logger.info(report);
		}
		return report;
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	public void setStatus(TaskStatus status) {
		this.status = status;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setResult(Attachment result) {
		this.result = result;
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder().append(target).append(' ').append(stage).append(' ').append(status);
		if (result != null) {
			text.append(' ').append(result).append(' ').append(length).append(' ').append(count);
		}
		if (message != null) {
			text.append(' ').append(message);
		}
		return text.toString();
	}
}
