package unnamed;

/**
 * How the navigation speed is set: smoothed automatically, or by hand.
 */
public enum SpeedMode {
	SMOOTH,
	MANUAL
}
