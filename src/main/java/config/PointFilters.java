package config;

/**
 * How the octree filter of a point-cache build thins the points.
 */
public enum PointFilters {
	/** Keeps the quality's percentage of the points, spread evenly over their order. */
	DEFAULT;

	/**
	 * @param number the number of the point in its file
	 * @param quality the percentage of the points kept
	 * @return whether the point is kept
	 */
	public boolean keeps(int number, int quality) {
		return (number + 1L) * quality / 100 > (long) number * quality / 100;
	}
}
