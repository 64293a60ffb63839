package config;

/**
 * How the octree filter of a point-cache build thins the points.
 */
public enum PointFilters {
	DEFAULT
}
