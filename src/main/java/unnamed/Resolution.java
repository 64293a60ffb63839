package unnamed;

/**
 * The resolution that a panorama is tiled at.
 */
public enum Resolution {
	UHD
}
