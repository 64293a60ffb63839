package unnamed;

/**
 * A rectangle in the plane that grows to include the points added to it; empty until the first
 * point.
 */
public class Bounds {
	private double minX = Double.POSITIVE_INFINITY;
	private double minY = Double.POSITIVE_INFINITY;
	private double maxX = Double.NEGATIVE_INFINITY;
	private double maxY = Double.NEGATIVE_INFINITY;

	public void include(double x, double y) {
		minX = Math.min(minX, x);
		minY = Math.min(minY, y);
		maxX = Math.max(maxX, x);
		maxY = Math.max(maxY, y);
	}

	/**
	 * Whether the bounds exist and hold at least one point.
	 */
	public static boolean isValid(Bounds bounds) {
		return bounds != null && bounds.minX <= bounds.maxX && bounds.minY <= bounds.maxY;
	}

	public double getWidth() {
		return maxX - minX;
	}

	public double getHeight() {
		return maxY - minY;
	}
}
