/*
 * Maps a click on the fitted preview back to image pixels, moves the dialog's overlay marker
 * there, sets the dialog's angle from the pixel column, then has the dialog recheck its inputs.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import geometry.ClickPoint;

/**
 * Picks the direction of a panorama in its preview: a click marks the column the panorama's
 * rotation starts from.
 */
public class ImageMouseHandler extends MouseAdapter {
	private final ImageDialog dialog;
	private final BufferedImage image;

	public ImageMouseHandler(ImageDialog dialog, BufferedImage image) {
		this.dialog = dialog;
		this.image = image;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		Dimension fit = Bootstrap.fit(image.getWidth(), image.getHeight(), e.getComponent().getSize());
		// Clicks past the fitted image's width or height are ignored.
		if (e.getX() >= fit.width || e.getY() >= fit.height) {
			return;
		}
		// Scales from preview to image pixels: a 4000-pixel-wide image fitted to 800 maps a click
		// at 200 to column 1000.
		float x = (float) e.getX() * image.getWidth() / fit.width;
		float y = (float) e.getY() * image.getHeight() / fit.height;
		if (dialog.overlay != null) {
			dialog.overlay.setPosition(new ClickPoint(x, y));
		}
		// Column 1000 of 4000 gives a quarter turn, π/2.
		dialog.angle = 2.0 * Math.PI * x / image.getWidth();
		dialog.validateInputs();
		e.getComponent().repaint();
	}
}
