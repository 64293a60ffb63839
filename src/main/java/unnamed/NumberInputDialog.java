package unnamed;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Asks for whole numbers, each in its range, under a message. It waits for the answer, so it is always modal.
 */
public class NumberInputDialog {

	private final String title;
	private final String message;
	private final Component owner;

	public NumberInputDialog(String title, boolean modal, String message, Component owner) {
		this.title = title;
		this.message = message;
		this.owner = owner;
	}

	/** The numbers entered, in the order of the labels; null when the user cancels. */
	public Integer[] showDialog(String[] labels, Integer[] values, Integer[] minimums, Integer[] maximums) {
		JPanel fields = new JPanel(new GridLayout(0, 2, 8, 4));
		JSpinner[] spinners = new JSpinner[labels.length];
		for (int i = 0; i < labels.length; i++) {
			int value = Math.max(minimums[i], Math.min(maximums[i], values[i]));
			spinners[i] = new JSpinner(new SpinnerNumberModel(value, minimums[i].intValue(), maximums[i].intValue(), 1));
			fields.add(new JLabel(labels[i]));
			fields.add(spinners[i]);
		}
		int answer = JOptionPane.showConfirmDialog(owner, new Object[] {message, fields}, title,
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
		if (answer != JOptionPane.OK_OPTION) {
			return null;
		}
		Integer[] result = new Integer[labels.length];
		for (int i = 0; i < labels.length; i++) {
			result[i] = (Integer) spinners[i].getValue();
		}
		return result;
	}
}
