package unnamed;

import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;

import geometry.Point33;

/** Builds the scene-graph lines that outline the scene elements. */
public final class ShapeRenderer {

	private static final Color3f PLAIN = new Color3f(1.0f, 1.0f, 1.0f);
	private static final Color3f HIGHLIGHTED = new Color3f(1.0f, 0.8f, 0.0f);

	private ShapeRenderer() {
	}

	/**
	 * Adds the line through the points to the group.
	 *
	 * @param styleKey the key of the line's look within the style
	 * @param closed whether the line returns to the first point
	 * @param dashed whether the line is dashed
	 * @param width the line width in pixels; 0 for the default
	 * @param highlighted whether the line is drawn in the highlight color
	 * @param text the label of the element the line belongs to
	 */
	public static void renderOutline(BranchGroup group, List<Point33> points, String style, String styleKey,
			boolean closed, boolean dashed, float width, boolean highlighted, Canvas canvas, boolean lighting,
			boolean texture, String text) {
		if (group == null || points == null || points.size() < 2) {
			return;
		}
		int count = points.size() + (closed ? 1 : 0);
		LineStripArray line = new LineStripArray(count, LineStripArray.COORDINATES, new int[] { count });
		for (int i = 0; i < count; i++) {
			line.setCoordinate(i, points.get(i % points.size()));
		}
		Appearance appearance = new Appearance();
		appearance.setColoringAttributes(
				new ColoringAttributes(highlighted ? HIGHLIGHTED : PLAIN, ColoringAttributes.SHADE_FLAT));
		appearance.setLineAttributes(new LineAttributes(width > 0.0f ? width : 1.0f,
				dashed ? LineAttributes.PATTERN_DASH : LineAttributes.PATTERN_SOLID, true));
		Shape3D shape = new Shape3D(line, appearance);
		shape.setName(text);
		group.addChild(shape);
	}
}
