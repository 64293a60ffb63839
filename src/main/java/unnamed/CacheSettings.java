package unnamed;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

/**
 * The cache and import options that the options dialog edits. The sizes start at the
 * defaults of the dialog's spinners.
 */
public class CacheSettings implements Cloneable {
	/** Images at least this wide are UHD images (wider than an 8K-high panorama, 16K pixels). */
	private static final int UHD_WIDTH = 16384;

	public boolean enabled;
	public boolean cacheOn;
	public boolean compress;
	public boolean usePath;
	public String path = "";
	public boolean verify;
	public boolean matchCase;
	public boolean nameMatch;
	public boolean tagMatch;
	public boolean levelOn;
	public boolean locked;
	public boolean hint;
	public boolean flag;
	public boolean shared;
	public boolean limit;
	public boolean sleep;
	public boolean stop;
	public boolean log;
	public boolean show;
	public boolean key;
	public boolean temp;
	public int bufferSize = 512;
	public int sizeLimit = 8192;
	public int iterations = 74;
	public int maxCount = 255;
	public int cacheSize = 4096;
	/** The rotation applied to imported images, in radians. */
	public double angle;

	public static int uhdWidth() {
		return UHD_WIDTH;
	}

	/** A copy of the options, which a dialog changes until they are taken. */
	public CacheSettings copy() {
		try {
			return (CacheSettings) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** An imported image turned by {@link #angle}, to the nearest quarter turn; the image itself when it isn't turned. */
	public BufferedImage rotate(BufferedImage image) {
		int quarters = Math.floorMod((int) Math.round(angle / (Math.PI / 2)), 4);
		if (quarters == 0) {
			return image;
		}
		int width = quarters == 2 ? image.getWidth() : image.getHeight();
		int height = quarters == 2 ? image.getHeight() : image.getWidth();
		BufferedImage turned = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		AffineTransform transform = new AffineTransform();
		transform.translate(width / 2.0, height / 2.0);
		transform.quadrantRotate(quarters);
		transform.translate(-image.getWidth() / 2.0, -image.getHeight() / 2.0);
		Graphics2D graphics = turned.createGraphics();
		graphics.drawImage(image, transform, null);
		graphics.dispose();
		return turned;
	}
}
