package unnamed;

import java.util.function.Function;

import javax.swing.JSlider;

/** A slider over decimal values from a minimum to a maximum in fixed steps; its integer value counts the steps. */
public class DoubleSlider extends JSlider {

	private static final long serialVersionUID = 1L;

	private final double minimum;
	private final double step;

	public DoubleSlider(double minimum, double maximum, double step) {
		super(0, (int) Math.round((maximum - minimum) / step));
		this.minimum = minimum;
		this.step = step;
	}

	/** Turns a step count into its decimal value. */
	public Function<Integer, Double> valueMapper() {
		return steps -> minimum + steps * step;
	}

	public double getDoubleValue() {
		return valueMapper().apply(getValue());
	}

	public void setDoubleValue(double value) {
		setValue((int) Math.round((value - minimum) / step));
	}
}
