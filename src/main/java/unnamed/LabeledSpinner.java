package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;

/**
 * A labelled spinner for a whole number between a minimum and a maximum, or for a choice from a list of items (its
 * value is then the index of the item shown). Its action listeners hear of each change.
 */
public class LabeledSpinner extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JSpinner spinner;
	private final List<String> items;

	public LabeledSpinner(String label, int min, int max, int value) {
		super(new BorderLayout(5, 0));
		spinner = new JSpinner(new SpinnerNumberModel(value, min, max, 1));
		items = null;
		add(new JLabel(label), BorderLayout.WEST);
		add(spinner, BorderLayout.CENTER);
	}

	public LabeledSpinner(String label, String[] items, int selected) {
		super(new BorderLayout(5, 0));
		spinner = new JSpinner(new SpinnerListModel(items));
		this.items = Arrays.asList(items);
		spinner.setValue(items[selected]);
		add(new JLabel(label), BorderLayout.WEST);
		add(spinner, BorderLayout.CENTER);
	}

	public int getIntValue() {
		return items != null ? items.indexOf(spinner.getValue()) : ((Number) spinner.getValue()).intValue();
	}

	public void setValue(int value) {
		spinner.setValue(items != null ? items.get(value) : Integer.valueOf(value));
	}

	/** The largest number of the spinner; the value is brought down to it. */
	public void setMaximum(int maximum) {
		((SpinnerNumberModel) spinner.getModel()).setMaximum(maximum);
		if (getIntValue() > maximum) {
			setValue(maximum);
		}
	}

	public void addActionListener(ActionListener listener) {
		spinner.addChangeListener(event -> listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null)));
	}
}
