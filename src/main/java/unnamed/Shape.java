package unnamed;

/**
 * The seven levels of a scale that is symmetric about zero: far low, near low, low, zero, high,
 * near high and far high.
 */
public class Shape {
	private final float[] levels;

	public Shape(float farLow, float nearLow, float low, float zero, float high, float nearHigh, float farHigh) {
		this.levels = new float[] { farLow, nearLow, low, zero, high, nearHigh, farHigh };
	}
}
