package unnamed;

import geometry.Point32;

import java.awt.GridLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A labelled row of three number fields (x, y, z) that edits a point; each edit hands the new point to the
 * listeners.
 */
public class NumberPointEditor extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JSpinner[] fields = new JSpinner[3];
	private final List<Consumer<Point32>> listeners = new CopyOnWriteArrayList<>();
	private boolean updating;

	public NumberPointEditor(String label) {
		this(label, true);
	}

	/**
	 * @param signed whether the coordinates may be negative (not for a size)
	 */
	public NumberPointEditor(String label, boolean signed) {
		super(new GridLayout(1, 4, 4, 0));
		add(new JLabel(label));
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new JSpinner(new SpinnerNumberModel(0.0, signed ? -Double.MAX_VALUE : 0.0, Double.MAX_VALUE, 0.1));
			fields[i].addChangeListener(e -> firePoint());
			add(fields[i]);
		}
	}

	/** Shows the point without notifying the listeners. */
	public void setPoint(Point32 point) {
		updating = true;
		try {
			fields[0].setValue(point.x);
			fields[1].setValue(point.y);
			fields[2].setValue(point.z);
		} finally {
			updating = false;
		}
	}

	public void addPointListener(Consumer<Point32> listener) {
		listeners.add(listener);
	}

	private void firePoint() {
		if (updating) {
			return;
		}
		Point32 point = new Point32(valueOf(0), valueOf(1), valueOf(2));
		for (Consumer<Point32> listener : listeners) {
			listener.accept(point);
		}
	}

	private double valueOf(int index) {
		return ((Number) fields[index].getValue()).doubleValue();
	}
}
