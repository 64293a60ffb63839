package imaging;

import java.awt.image.BufferedImage;

/** Where an image comes from; it is read when asked for. */
public interface ImageSource {

	/** The image, or null when it can't be read. */
	BufferedImage getImage();
}
