package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import geometry.ClickPoint;

/**
 * Shows an image fitted into the panel, with the markers laid over it; a text while it has no
 * image.
 */
public class PreviewPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final int MARK = 6;

	private final String placeholder;
	private final List<Overlay> overlays = new ArrayList<>();
	private transient BufferedImage image;

	/**
	 * @param title       the title on the panel's border; none when empty
	 * @param placeholder the text shown while there is no image
	 */
	public PreviewPanel(BufferedImage image, String title, String placeholder, Color background) {
		this.image = image;
		this.placeholder = placeholder;
		setBackground(background);
		if (title != null && !title.isEmpty()) {
			setBorder(BorderFactory.createTitledBorder(title));
		}
	}

	public void applyImage(BufferedImage image) {
		this.image = image;
		repaint();
	}

	public void clearOverlays() {
		overlays.clear();
		repaint();
	}

	public void addOverlay(int index, Overlay overlay, boolean repaint) {
		overlays.add(Math.min(index, overlays.size()), overlay);
		if (repaint) {
			repaint();
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image == null) {
			FontMetrics metrics = g.getFontMetrics();
			g.drawString(placeholder, (getWidth() - metrics.stringWidth(placeholder)) / 2, getHeight() / 2);
			return;
		}
		Dimension fit = Bootstrap.fit(image.getWidth(), image.getHeight(), getSize());
		g.drawImage(image, 0, 0, fit.width, fit.height, null);
		g.setColor(Color.RED);
		for (Overlay overlay : overlays) {
			ClickPoint p = overlay.getPosition();
			if (p != null) {
				int x = Math.round(p.x * fit.width / image.getWidth());
				int y = Math.round(p.y * fit.height / image.getHeight());
				g.drawLine(x - MARK, y, x + MARK, y);
				g.drawLine(x, y - MARK, x, y + MARK);
			}
		}
	}
}
