package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Stroke;

import geometry.Point32;

/**
 * Flag holder left in the code: each flag chooses between the plain path and a junk one, and has
 * the value of the plain path (no unchecked first child or start node, no stream read twice, the
 * full display settings). It also paints the handles of the scene elements in a 2D view, at
 * their display points (x and y in pixels of the view).
 */
public final class FeatureFlags {

	private FeatureFlags() {
	}

	public static boolean isFlagOn() {
		return false;
	}

	public static boolean isAltFlagOn() {
		return true;
	}

	public static boolean isEnabled() {
		return false;
	}

	/**
	 * Paints a vertex handle: a dot of the given diameter.
	 *
	 * @param fill whether the dot is filled with the color
	 * @param outline whether the dot gets a dark edge
	 * @param composite how the dot is blended with what is under it
	 */
	public static void drawVertex(Point32 p, int diameter, Canvas canvas, Graphics2D g, String style, Color color,
			boolean fill, boolean outline, Composite composite) {
		if (p == null) {
			return;
		}
		Composite previous = g.getComposite();
		g.setComposite(composite);
		int x = (int) Math.round(p.x) - diameter / 2;
		int y = (int) Math.round(p.y) - diameter / 2;
		if (fill) {
			g.setColor(color);
			g.fillOval(x, y, diameter, diameter);
		}
		if (outline) {
			g.setColor(fill ? Color.darkGray : color);
			g.drawOval(x, y, diameter, diameter);
		}
		g.setComposite(previous);
	}

	/**
	 * Paints a line between two points, or a ring of the given width around the first when there is
	 * no second; lines are at least one pixel wide.
	 */
	public static void drawLine(Point32 from, Point32 to, double width, Color color, Canvas canvas, Graphics2D g) {
		if (from == null) {
			return;
		}
		Stroke previous = g.getStroke();
		g.setColor(color);
		if (to == null) {
			int r = (int) Math.ceil(Math.max(1.0, width));
			g.drawOval((int) Math.round(from.x) - r, (int) Math.round(from.y) - r, 2 * r, 2 * r);
		} else {
			g.setStroke(new BasicStroke((float) Math.max(1.0, width)));
			g.drawLine((int) Math.round(from.x), (int) Math.round(from.y), (int) Math.round(to.x),
					(int) Math.round(to.y));
		}
		g.setStroke(previous);
	}
}
