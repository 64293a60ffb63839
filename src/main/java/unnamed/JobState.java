package unnamed;

/** Whether a background job may go on: alive, cancelled by a newer job, or its thread interrupted. */
public enum JobState {
	JOB_ALIVE,
	JOB_CANCELLED,
	JOB_INTERRUPTED
}
