package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/** Image helpers: reading, writing and sizing image files, and the colour switch of the configuration. */
public final class Bootstrap {

	private static volatile boolean colorOn;

	private Bootstrap() {
	}

	/** Sets whether the views are drawn in colour, as the configuration file says. */
	public static void setColorOn(boolean on) {
		colorOn = on;
	}

	public static int alphaOf(Color color) {
		return color.getAlpha();
	}

	/** The size of the image in the file, read from its header; null if it is no readable image. */
	public static Dimension readImageSize(File file) {
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			if (in == null) {
				return null;
			}
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext()) {
				return null;
			}
			ImageReader reader = readers.next();
			try {
				reader.setInput(in);
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				reader.dispose();
			}
		} catch (IOException e) {
			Log.logger.warn(e.getMessage());
			return null;
		}
	}

	/** The image in the file, or null if it cannot be read. */
	public static BufferedImage read(File file) {
		try {
			return ImageIO.read(file);
		} catch (IOException e) {
			Log.logger.warn(e.getMessage());
			return null;
		}
	}

	/** The resource of that name on the class path or else the file of that name; null if neither can be opened. */
	public static InputStream open(String name) {
		InputStream in = Bootstrap.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
		if (in != null) {
			return in;
		}
		try {
			return new FileInputStream(name);
		} catch (IOException e) {
			Log.logger.warn(e.getMessage());
			return null;
		}
	}

	/** The image in the stream as an int ARGB image, or null if it cannot be read; closes the stream. */
	public static BufferedImage load(InputStream in) {
		if (in == null) {
			return null;
		}
		try (in) {
			BufferedImage image = ImageIO.read(in);
			if (image == null || image.getType() == BufferedImage.TYPE_INT_ARGB) {
				return image;
			}
			BufferedImage argb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
			argb.createGraphics().drawImage(image, 0, 0, null);
			return argb;
		} catch (IOException e) {
			Log.logger.warn(e.getMessage());
			return null;
		}
	}

	/** Writes the image to the file in the format; false if it could not be written. */
	public static boolean write(BufferedImage image, File file, ImageFormat format) {
		try {
			BufferedImage out = image;
			if (format == ImageFormat.JPG && image.getColorModel().hasAlpha()) {
				out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
				out.createGraphics().drawImage(image, 0, 0, Color.WHITE, null);
			}
			return ImageIO.write(out, format.name().toLowerCase(), file);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/** Writes the image to the file {@code name} plus the format's extension, in the working directory. */
	public static boolean save(BufferedImage image, String name, ImageFormat format) {
		String fileName = name.toLowerCase().endsWith(format.extension()) ? name : name + format.extension();
		return write(image, new File(fileName), format);
	}

	/** The largest size with the image's proportions that fits in the area. */
	public static Dimension fit(int width, int height, Dimension area) {
		if (width <= 0 || height <= 0) {
			return new Dimension(0, 0);
		}
		double scale = Math.min(area.width / (double) width, area.height / (double) height);
		return new Dimension((int) Math.round(width * scale), (int) Math.round(height * scale));
	}
}
