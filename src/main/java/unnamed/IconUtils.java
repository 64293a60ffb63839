package unnamed;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/** Icons made from image files. */
public final class IconUtils {

	private IconUtils() {
	}

	/** The image at the address, scaled to a square of the size; null when there is no address. */
	public static ImageIcon scaledIcon(URL url, int size) {
		if (url == null) {
			return null;
		}
		return new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}
}
