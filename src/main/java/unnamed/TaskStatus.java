package unnamed;

/**
 * The state of a job at its current stage.
 */
public enum TaskStatus {
	ONGOING,
	DONE_SUCCESS,
	DONE_FAIL
}
