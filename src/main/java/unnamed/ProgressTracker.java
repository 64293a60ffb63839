package unnamed;

/**
 * Follows a piece of work through the stages of a progress range.
 */
public class ProgressTracker {
	private final ProgressRange range;

	/**
	 * @param range  the range the work takes
	 * @param stages the stages the range is cut into, in percent of it
	 */
	public ProgressTracker(ProgressRange range, ProgressRange[] stages) {
		this.range = range;
		range.setStages(stages);
	}

	/**
	 * @return the stage the work is at, or the whole range when it has no stage left
	 */
	public ProgressRange getRange() {
		ProgressRange stage = range.getCursor().getNode();
		return stage != null ? stage : range;
	}

	/**
	 * Reports that the current stage is done.
	 */
	public void report(Binding done) {
		range.getCursor().report(done);
	}
}
