package unnamed;

/**
 * The state of a page flow after a step ({@link PageFlow#execute()}): the result it stored, or where it stands.
 */
public enum Outcome {
	/** The fetched result was stored. */
	SUCCESS,
	/** The fetch found nothing to store. */
	WARN,
	/** The flow was stopped before its first page. */
	ABORT,
	/** The flow waits for the item of its current page. */
	NORMAL,
	/** Nothing to report. */
	SILENT,
	/** The result is being fetched. */
	IN_PROGRESS,
	/** The fetch or the step failed. */
	FAILED
}
