package config;

/**
 * Settings of the point-cache placement of points into the octree.
 */
public final class Placement {

	/**
	 * The quality with which the octree filter keeps points, in percent of the points.
	 */
	public static int octreeFilterPointQuality = 100;

	private Placement() {
	}
}
