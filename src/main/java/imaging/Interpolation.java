package imaging;

/**
 * How an image is resampled.
 */
public enum Interpolation {
	/** Bilinear resampling. */
	DEFAULT
}
