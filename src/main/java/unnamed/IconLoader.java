package unnamed;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.apache.batik.transcoder.SVGAbstractTranscoder;
import org.apache.batik.transcoder.TranscoderException;
import org.apache.batik.transcoder.TranscoderInput;
import org.apache.batik.transcoder.TranscoderOutput;
import org.apache.batik.transcoder.image.ImageTranscoder;

/**
 * Loads the program's icons and images from the class path. An icon is found by its folder and
 * name and drawn at the given size: SVG files are rendered with Batik, other images are scaled. The icon's description is its resource path.
 */
public final class IconLoader {

	private IconLoader() {
	}

	/** The icon {@code name} in {@code folder}, {@code size} pixels on its longer side, or null if there is none. */
	public static ImageIcon load(String folder, String name, int size) {
		String path = pathOf(folder, name);
		BufferedImage image = render(path, size);
		return image == null ? null : new ImageIcon(image, path);
	}

	/** The image at the resource {@code path} in its own size, or null if there is none. */
	public static BufferedImage load(String path) {
		return render(path, 0);
	}

	public static ImageIcon getIcon(String folder, String name, int size) {
		return load(folder, name, size);
	}

	public static ImageIcon loadIcon(String folder, String name, int size) {
		return load(folder, name, size);
	}

	public static BufferedImage loadImage(String path) {
		return load(path);
	}

	private static String pathOf(String folder, String name) {
		String file = name == null ? "" : name;
		if (folder == null || folder.isEmpty()) {
			return file;
		}
		return folder.endsWith("/") ? folder + file : folder + "/" + file;
	}

	private static BufferedImage render(String path, int size) {
		if (path == null || path.isEmpty()) {
			return null;
		}
		String resource = path.startsWith("/") ? path.substring(1) : path;
		URL url = IconLoader.class.getClassLoader().getResource(resource);
		if (url == null) {
			return null;
		}
		if (resource.toLowerCase().endsWith(".svg")) {
			return renderSvg(url, size);
		}
		try {
			BufferedImage image = ImageIO.read(url);
			if (image == null || size <= 0) {
				return image;
			}
			return scale(image, size);
		} catch (IOException e) {
			return null;
		}
	}

	private static BufferedImage renderSvg(URL url, int size) {
		final BufferedImage[] result = new BufferedImage[1];
		ImageTranscoder transcoder = new ImageTranscoder() {
			@Override
			public BufferedImage createImage(int width, int height) {
				return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			}

			@Override
			public void writeImage(BufferedImage image, TranscoderOutput output) {
				result[0] = image;
			}
		};
		if (size > 0) {
			transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_MAX_WIDTH, (float) size);
			transcoder.addTranscodingHint(SVGAbstractTranscoder.KEY_MAX_HEIGHT, (float) size);
		}
		try {
			transcoder.transcode(new TranscoderInput(url.toString()), null);
		} catch (TranscoderException e) {
			return null;
		}
		return result[0];
	}

	private static BufferedImage scale(BufferedImage image, int size) {
		int width = image.getWidth();
		int height = image.getHeight();
		if (Math.max(width, height) == size) {
			return image;
		}
		double factor = (double) size / Math.max(width, height);
		int w = Math.max(1, (int) Math.round(width * factor));
		int h = Math.max(1, (int) Math.round(height * factor));
		BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = scaled.createGraphics();
		g.drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
		g.dispose();
		return scaled;
	}
}
