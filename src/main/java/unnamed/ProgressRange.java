package unnamed;

/**
 * A span of a progress, from start to end percent of its parent, optionally cut into steps or into stages
 * (child ranges). Its cursor says which step or stage the work is at.
 */
public class ProgressRange {
	private final float start;
	private final float end;
	private final int steps;
	private ProgressRange[] stages = new ProgressRange[0];
	private final ProgressCursor cursor = new ProgressCursor(this);

	public ProgressRange(float start, float end) {
		this(start, end, 0);
	}

	/**
	 * @param steps the number of steps the range is cut into, 0 for none
	 */
	public ProgressRange(float start, float end, int steps) {
		this.start = start;
		this.end = end;
		this.steps = steps;
	}

	public ProgressCursor getCursor() {
		return cursor;
	}

	int getSteps() {
		return steps;
	}

	ProgressRange[] getStages() {
		return stages;
	}

	/**
	 * Cuts this range into the given stages and puts the cursor back at the first one.
	 */
	void setStages(ProgressRange[] stages) {
		this.stages = stages;
		cursor.rewind();
	}

	@Override
	public String toString() {
		return start + "-" + end + "%";
	}
}
