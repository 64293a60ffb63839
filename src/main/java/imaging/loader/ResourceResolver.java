package imaging.loader;

import java.awt.image.BufferedImage;
import java.nio.file.Path;

import unnamed.Bootstrap;

/**
 * An image read from a file.
 */
public final class ResourceResolver {
	private final BufferedImage image;

	private ResourceResolver(BufferedImage image) {
		this.image = image;
	}

	/** Reads the image in the file; it holds no image if the file cannot be read. */
	public static ResourceResolver load(Path path) {
		return new ResourceResolver(Bootstrap.read(path.toFile()));
	}

	/** The image read, or null. */
	public BufferedImage toBufferedImage() {
		return image;
	}
}
