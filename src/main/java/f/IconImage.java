package f;

import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/** An icon drawn as a paint: its image laid once over its own bounds. */
public class IconImage extends TexturePaint {

	public IconImage(BufferedImage image) {
		super(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()));
	}
}
