package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;

/**
 * The image layer of a panorama station: an image file for each channel.
 */
public class ImageLayer {
	private final Map<Channel, Path> files;

	public ImageLayer(Map<Channel, Path> files) {
		this.files = new EnumMap<>(files);
	}

	/** The image of the channel: read at once with {@link LoadMode#PRELOAD}, else when first used. */
	public ChannelImage load(Channel channel, LoadMode mode) {
		ChannelImage image = new ChannelImage(files.get(channel));
		if (mode == LoadMode.PRELOAD) {
			image.toImage();
		}
		return image;
	}

	/** The image of one channel, read from its file once. */
	public static final class ChannelImage {
		private final Path file;
		private BufferedImage image;

		ChannelImage(Path file) {
			this.file = file;
		}

		/** The image, or null when the channel has no readable file. */
		public synchronized BufferedImage toImage() {
			if (image == null && file != null) {
				image = Bootstrap.read(file.toFile());
			}
			return image;
		}
	}
}
