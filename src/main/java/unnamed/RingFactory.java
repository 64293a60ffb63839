package unnamed;

import java.util.Arrays;
import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;

import geometry.Color3f;
import geometry.Point33;

/**
 * Circles in the plane of a frame: their points, and line shapes drawing them.
 */
public final class RingFactory {

	private RingFactory() {
	}

	/**
	 * The points of a circle of the given radius about the frame's origin in its x-y plane, in
	 * world coordinates, starting on the x axis and turning towards the y axis.
	 */
	public static Point33[] ring(Frame2 frame, double radius, int segments) {
		Point33[] points = new Point33[segments];
		for (int i = 0; i < segments; i++) {
			double angle = 2.0 * Math.PI * i / segments;
			points[i] = new Point33(frame.toWorld(radius * Math.cos(angle), radius * Math.sin(angle), 0.0));
		}
		return points;
	}

	public static List<Point33> ringPoints(Frame2 frame, double radius, int segments) {
		return Arrays.asList(ring(frame, radius, segments));
	}

	/**
	 * A line shape through the points in one colour.
	 *
	 * @param closed whether the line returns to the first point
	 * @param lineWidth the width of the line in pixels, or 0 to keep the appearance's
	 * @param pickable whether the shape can be picked
	 */
	public static Shape3D createRing(List<Point33> points, boolean closed, Color3f color, float lineWidth,
			Appearance appearance, boolean pickable) {
		int count = points.size() + (closed && !points.isEmpty() ? 1 : 0);
		LineStripArray lines = new LineStripArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_3,
				new int[] { count });
		for (int i = 0; i < count; i++) {
			lines.setCoordinate(i, points.get(i % points.size()));
			lines.setColor(i, color);
		}
		Shape3D shape = new Shape3D(lines, appearance);
		if (lineWidth > 0.0f && appearance != null) {
			LineAttributes attributes = appearance.getLineAttributes() != null ? appearance.getLineAttributes()
					: new LineAttributes();
			attributes.setLineWidth(lineWidth);
			appearance.setLineAttributes(attributes);
		}
		shape.setPickable(pickable);
		return shape;
	}
}
