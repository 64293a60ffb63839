package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A labelled spinner for a whole number between a minimum and a maximum.
 */
public class LabeledSpinner extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JSpinner spinner;

	public LabeledSpinner(String label, int min, int max, int value) {
		super(new BorderLayout(5, 0));
		spinner = new JSpinner(new SpinnerNumberModel(value, min, max, 1));
		add(new JLabel(label), BorderLayout.WEST);
		add(spinner, BorderLayout.CENTER);
	}

	public int getIntValue() {
		return ((Number) spinner.getValue()).intValue();
	}
}
