package unnamed;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.EventListenerList;

/**
 * A labelled input of a whole number: a spinner between bounds, or a choice from a list (the number is the index of
 * the choice). Its action listeners hear of each change.
 */
public class LabeledInput extends JPanel {

	private static final long serialVersionUID = 1L;

	private final EventListenerList actionListeners = new EventListenerList();
	private SpinnerNumberModel numbers;
	private JComboBox<String> choices;

	/** A spinner from {@code min} to {@code max}, at {@code value}. */
	public LabeledInput(String label, int min, int max, int value) {
		numbers = new SpinnerNumberModel(value, min, max, 1);
		JSpinner spinner = new JSpinner(numbers);
		spinner.addChangeListener(event -> fireAction());
		build(label, spinner);
	}

	/** A choice of the items, at {@code selected}. */
	public LabeledInput(String label, String[] items, int selected) {
		choices = new JComboBox<>(items);
		choices.setSelectedIndex(selected);
		choices.addActionListener(event -> fireAction());
		build(label, choices);
	}

	private void build(String label, JComponent input) {
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(new JLabel(label));
		add(input);
	}

	public int getValue() {
		return numbers != null ? numbers.getNumber().intValue() : choices.getSelectedIndex();
	}

	public void setValue(int value) {
		if (numbers != null) {
			numbers.setValue(value);
		} else {
			choices.setSelectedIndex(value);
		}
	}

	/** The largest number of the spinner; the value is brought down to it. */
	public void setMaximum(int maximum) {
		numbers.setMaximum(maximum);
		if (getValue() > maximum) {
			setValue(maximum);
		}
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(ActionListener.class, listener);
	}

	private void fireAction() {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);
		for (ActionListener listener : actionListeners.getListeners(ActionListener.class)) {
			listener.actionPerformed(event);
		}
	}
}
