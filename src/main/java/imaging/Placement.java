package imaging;

/**
 * How an image is placed on the surface that shows it.
 */
public enum Placement {
	STANDARD
}
