package unnamed;

import java.util.Locale;

/**
 * How well a route fits the data points: the root mean square of their distances to its surface, and their number.
 */
public class Fit {

	private final double cost;
	private final int count;

	public Fit(double cost, int count) {
		this.cost = cost;
		this.count = count;
	}

	/** The root mean square distance; infinite when no point counted. */
	public double getCost() {
		return cost;
	}

	@Override
	public String toString() {
		return String.format(Locale.ROOT, "%.6f/%d", cost, count);
	}
}
