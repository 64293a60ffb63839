package unnamed;

import javax.swing.JSpinner;

/**
 * A spinner that edits a measure, stepping by a fixed size. The value set while it is not
 * adjusting is kept as its saved value.
 */
class ValueEditor extends JSpinner {

	private static final long serialVersionUID = 1L;

	/** The unit the values are shown in (a zero value of it). */
	final Measure<NumberFormatter> format;
	/** Whether a change is under way; values set meanwhile are not saved. */
	boolean adjusting;
	private final double stepSize;

	ValueEditor(Measure<NumberFormatter> format, double stepSize) {
		this.format = format;
		this.stepSize = stepSize;
		setModel(new ValueSpinnerModel(this));
	}

	double getStepSize() {
		return stepSize;
	}
}
