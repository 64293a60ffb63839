/*
 * Paints one fixed BufferedImage at the panel's top-left corner, scaled to the size Bootstrap.fit
 * returns for the image and the panel's current size, with black drawn under any transparent
 * pixels.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

final class ImagePanel extends JPanel
{
    private final BufferedImage image;

    ImagePanel(final BufferedImage image) {
        super();
        this.image = image;
    }

    @Override
    public void paint(final Graphics g) {
        super.paint(g);
        final Dimension all = this.getSize();
        final Dimension fit = Bootstrap.fit(this.image.getWidth(), this.image.getHeight(), all);
        final int x0 = 0;
        final int y0 = 0;
        final int x2 = this.image.getWidth();
        final int y2 = this.image.getHeight();
        g.drawImage(this.image, x0, y0, fit.width, fit.height, 0, 0, x2, y2, Color.black, null);
    }
}
