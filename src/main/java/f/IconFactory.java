package f;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import unnamed.Log;

/**
 * The icons of the navigation bars: loaded from files at a square size, toggles between two
 * icons, and plain backgrounds.
 */
public final class IconFactory {

	private IconFactory() {
	}

	/**
	 * The image of the file scaled to {@code size} pixels square; a blank icon when it cannot be read.
	 *
	 * @param owner the view or bar the icon is drawn on
	 */
	public static IconImage load(Path file, int size, Object owner) {
		BufferedImage icon = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		try {
			BufferedImage image = ImageIO.read(file.toFile());
			if (image != null) {
				Graphics2D g = icon.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				g.drawImage(image, 0, 0, size, size, null);
				g.dispose();
			}
		} catch (IOException e) {
			Log.logger.debug("icon " + file + " for " + owner + ": " + e.getMessage());
		}
		return new IconImage(icon);
	}

	public static void fillBackground(OutputFormat2 image, Color color) {
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.dispose();
	}

	/** A paint that paints as {@code on} while the condition holds, else as {@code off}. */
	public static Paint createToggle(Paint on, Paint off, BooleanSupplier condition) {
		return new Paint() {
			@Override
			public PaintContext createContext(ColorModel model, Rectangle device, Rectangle2D user,
					AffineTransform transform, RenderingHints hints) {
				return (condition.getAsBoolean() ? on : off).createContext(model, device, user, transform, hints);
			}

			@Override
			public int getTransparency() {
				return (condition.getAsBoolean() ? on : off).getTransparency();
			}
		};
	}

	public static void setSelectedIcon(Category category, Paint icon) {
		category.setSelectedIcon(icon);
	}

	public static void setUnselectedIcon(Category category, Paint icon) {
		category.setUnselectedIcon(icon);
	}
}
