package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

/** A slider under its label; its listeners hear of each value the user settles on. */
class LabeledSlider extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JSlider slider;

	LabeledSlider(String label, int min, int max, int value) {
		super(new BorderLayout());
		slider = new JSlider(min, max, Math.max(min, Math.min(max, value)));
		add(new JLabel(label), BorderLayout.NORTH);
		add(slider, BorderLayout.CENTER);
		Bindings.bind(slider);
	}

	Integer getValue() {
		return slider.getValue();
	}

	void setValue(int value) {
		slider.setValue(value);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		slider.setEnabled(enabled);
	}

	/** Calls the listener when the user lets go of the slider at a new value. */
	void addListener(ActionListener listener) {
		slider.addChangeListener(e -> {
			if (!slider.getValueIsAdjusting()) {
				listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, String.valueOf(slider.getValue())));
			}
		});
	}
}
