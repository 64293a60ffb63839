package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class TextMetricsTest {

	@Test
	void measuresTextInTheGraphicsFont() {
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		try {
			TextMetrics metrics = new TextMetrics(g);
			assertEquals(0.0, metrics.getTextWidth(""));
			assertTrue(metrics.getTextWidth("WW") > metrics.getTextWidth("W"));
			assertTrue(metrics.getTextHeight("W") > 0);
		} finally {
			g.dispose();
		}
	}
}
