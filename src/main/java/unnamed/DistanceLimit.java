package unnamed;

/**
 * The distances from the viewer between which items are drawn.
 */
public class DistanceLimit {
	private final float min;
	private final float max;

	public DistanceLimit(float min, float max) {
		this.min = min;
		this.max = max;
	}

	public float getMax() {
		return max;
	}

	/**
	 * @return whether the distance lies within the limit
	 */
	public boolean contains(double distance) {
		return distance >= min && distance <= max;
	}
}
