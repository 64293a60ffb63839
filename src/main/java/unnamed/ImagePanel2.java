/*
 * Swing panel that paints one buffered image stretched to fill its whole current size, and keeps a
 * static int array shared by every instance, which setImage and paintComponent may replace.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel2 extends JPanel {
	private static final long serialVersionUID = 1L;
	private BufferedImage image = null;

	static {
		if (getSharedBuffer() != null)
			setSharedBuffer(new int[2]);
	}

	/** Message logged on every repaint. */
	private static final String logTag = _str1();

	/**
	 * Only stores the reference, so the new image appears at the next repaint; null leaves just
	 * the background.
	 */
	public void setImage(BufferedImage image) {
		this.image = image;

		if (ArrayUtil2.getInstance() == null)
			setSharedBuffer(new int[1]);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		final int[] buffer = getSharedBuffer();

		Log.logger.debug(logTag);

		if (image != null) {
			int destX2 = 0;
			int destY2 = 0;
			int destX1 = 0;
			int destY1 = 0;
			destX2 = getWidth();
			destY2 = getHeight();
			// Maps the full source image onto the rectangle from (0,0) to the panel's width and
			// height, so a 100x50 image in a 400x400 panel is stretched to 400x400 and loses its
			// aspect ratio.
			g.drawImage(image, destX1, destY1, destX2, destY2, 0, 0,
					image.getWidth(), image.getHeight(), null);
		}

		if (buffer != null)
			ArrayUtil2.setBuffer(new int[5]);

	}

	public static void setSharedBuffer(int[] buffer) {
		ImagePanel2.sharedBuffer = buffer;
	}

	public static int[] getSharedBuffer() {
		return sharedBuffer;
	}

	private static String _str1() {
		final char[] _dec = "".toCharArray();
		int i = 0;
		do {
			final int mask;
			switch (i % 7) {
			case 0:
				mask = 22;
				break;
			case 1:
				mask = 44;
				break;
			case 2:
				mask = 74;
				break;
			case 3:
				mask = 89;
				break;
			case 4:
				mask = 69;
				break;
			case 5:
				mask = 16;
				break;
			default:
				mask = 15;
				break;
			}
			_dec[i] = (char) (_dec[i] ^ (105 ^ mask));
			i++;
		} while (i < _dec.length);
		return new String(_dec).intern();
	}

	private static int[] sharedBuffer;

}
