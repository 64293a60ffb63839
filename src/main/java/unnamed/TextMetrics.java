/*
 * Measures string width and height using the font and render context captured from a Graphics2D at
 * construction, so later changes to that Graphics2D do not affect results.
 */
package unnamed;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class TextMetrics {
	private Font font;
	private FontRenderContext fontRenderContext;
	
	public TextMetrics(Graphics2D g2d) {
		this.font = g2d.getFont();
		this.fontRenderContext = g2d.getFontRenderContext();
	}
	
	private Rectangle2D measureBounds(String text) {
		// getStringBounds returns logical bounds: width follows the advance, and height spans
		// ascent, descent and leading rather than the visible glyph outline.
		return this.font.getStringBounds(text, this.fontRenderContext);
	}

	public double getTextWidth(String text) {
		return measureBounds(text).getWidth();
	}

	public double getTextHeight(String text) {
		return measureBounds(text).getHeight();
	}
}
