package unnamed;

import javax.swing.JComponent;

/**
 * A value in a unit, edited with a {@link SliderBase}: a length up to 100 units, an angle up to 360.
 */
public class Quantity {

	private final Measure.Unit unit;
	private final SliderBase slider;

	public Quantity(DeviceInfo type, Measure.Unit unit, float value, String label) {
		this.unit = unit;
		this.slider = new SliderBase(label, unit, type == DeviceInfo.ANGLE ? 360 : 100, value);
	}

	/** The value set, in the quantity's unit. */
	public Measure<Measure.Unit> getMeasure() {
		return new Measure<>(unit, slider.getValue());
	}

	/** The editor (a {@link SliderBase}). */
	public JComponent getComponent() {
		return slider;
	}

	/** The component shown for the quantity: its editor. */
	public JComponent getView() {
		return slider;
	}
}
