package f;

import java.awt.image.BufferedImage;

/**
 * The background of a navigation bar: a one-pixel image laid over the whole bar.
 */
public class OutputFormat2 extends BufferedImage {

	public OutputFormat2() {
		super(1, 1, TYPE_INT_ARGB);
	}
}
