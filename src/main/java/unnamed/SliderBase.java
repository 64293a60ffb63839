package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

/**
 * A labelled slider for a whole number of units from 0 to a maximum, with a field that shows the
 * value with its unit.
 */
public class SliderBase extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JSlider slider;

	public SliderBase(String label, Measure.Unit unit, int max, float value) {
		super(new BorderLayout());
		slider = new JSlider(0, max, Math.round(value));
		JTextField text = new JTextField(8);
		text.setEditable(false);
		text.setText(new Measure<>(unit, getValue()).format(2));
		slider.addChangeListener(e -> text.setText(new Measure<>(unit, getValue()).format(2)));
		add(new JLabel(label), BorderLayout.WEST);
		add(slider, BorderLayout.CENTER);
		add(text, BorderLayout.EAST);
	}

	public double getValue() {
		return slider.getValue();
	}

	public void addChangeListener(ChangeListener listener) {
		slider.addChangeListener(listener);
	}
}
