package unnamed;

/**
 * A solved ball: its centre (x, y, z) and its radius.
 */
public class Solution {

	private final double[] values;

	public Solution(double[] values) {
		this.values = values;
	}

	/** The centre's x, y and z, then the radius. */
	public double[] getValues() {
		return values.clone();
	}
}
