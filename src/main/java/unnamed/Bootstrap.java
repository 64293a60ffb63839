package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;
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

	/** The image scaled to the size, with bicubic interpolation, in the image's own type. */
	public static BufferedImage scale(BufferedImage image, int width, int height) {
		return scale(image, width, height, 0);
	}

	/**
	 * The image scaled to the size, with bicubic interpolation.
	 *
	 * @param imageType the type of the result ({@link BufferedImage#TYPE_INT_RGB}...); 0 for the
	 *                  image's own type
	 */
	public static BufferedImage scale(BufferedImage image, int width, int height, int imageType) {
		int type = imageType != 0 ? imageType : image.getType();
		BufferedImage result = new BufferedImage(width, height, type != 0 ? type : BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return result;
	}

	/** The part of the image in the rectangle; it shares the image's pixels. */
	public static BufferedImage crop(BufferedImage image, int x, int y, int width, int height) {
		return image.getSubimage(x, y, width, height);
	}

	/** A copy of the image with pixels of its own. */
	public static BufferedImage copy(BufferedImage image) {
		ColorModel model = image.getColorModel();
		WritableRaster raster = image.copyData(image.getRaster().createCompatibleWritableRaster(image.getWidth(), image.getHeight()));
		return new BufferedImage(model, raster, model.isAlphaPremultiplied(), null);
	}

	/** The pixels of the whole image, as its raster stores them. */
	public static Object getRasterData(BufferedImage image) {
		return image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
	}

	/** The image in the format the screen draws fastest; the image itself when there is no screen. */
	public static BufferedImage forImage(BufferedImage image) {
		if (GraphicsEnvironment.isHeadless()) {
			return image;
		}
		GraphicsConfiguration screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.getDefaultConfiguration();
		BufferedImage result = screen.createCompatibleImage(image.getWidth(), image.getHeight(), image.getTransparency());
		Graphics2D g = result.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return result;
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
