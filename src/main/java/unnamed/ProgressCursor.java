package unnamed;

/**
 * Where the work stands in a progress range: the index of its current stage or step.
 */
public class ProgressCursor {
	private final ProgressRange range;
	private int position;

	ProgressCursor(ProgressRange range) {
		this.range = range;
	}

	/**
	 * @return the stage the work is at, or null when the range has no stages or all are done
	 */
	public synchronized ProgressRange getNode() {
		ProgressRange[] stages = range.getStages();
		return position < stages.length ? stages[position] : null;
	}

	/**
	 * @return whether the position lies within the range: at most its number of steps, or of stages
	 */
	public boolean isValidPosition(int position) {
		int size = range.getSteps() > 0 ? range.getSteps() : range.getStages().length;
		return position >= 0 && position <= size;
	}

	/**
	 * Reports that the current step or stage is done, writes the report to the log and moves on.
	 */
	public synchronized void report(Binding done) {
		Log.logger.debug(range + " " + position + ": " + done);
		position++;
	}

	synchronized void rewind() {
		position = 0;
	}
}
