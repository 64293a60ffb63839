package unnamed;

import java.awt.image.BufferedImage;
import java.util.List;

import geometry.Point2d;
import geometry.Point32;
import geometry.Point33;
import geometry.Vector3;
import imaging.Placement;

/**
 * How an element's image is laid on its surface (scale, offset, flips, rotation, crop, outline),
 * and the geometry that fits the surface and its texture.
 */
public class ShapeSpec {

	public boolean smoothOutline;
	public boolean showOutline = true;
	/** How the image is drawn: 2 as a background, 3 as a framed texture. */
	public int drawMode;
	public Placement placement = Placement.STANDARD;
	public boolean background;
	public boolean flipHorizontal;
	public boolean flipVertical;
	/** The rotation of the image, in degrees. */
	public double rotation;
	public boolean crop;
	/** The radius of the rounded corners of the outline. */
	public double arcSize;

	private double scaleX = 1.0;
	private double scaleY = 1.0;
	private double offsetX;
	private double offsetY;

	public void setScaleX(double scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(double scaleY) {
		this.scaleY = scaleY;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * Moves four vertices onto the rectangle of the given edge lengths centred on the anchor: the
	 * first edge along {@code xAxis}, the second along {@code yAxis} made perpendicular to it, in
	 * the order (-,-), (+,-), (+,+), (-,+).
	 */
	public static void fitVertices(Vector3 xAxis, Point32 anchor, Vector3 yAxis, List<Point33> vertices,
			double edge1, double edge2) {
		if (vertices == null || vertices.size() != 4) {
			return;
		}
		Vector3 x = new Vector3(xAxis);
		x.normalize();
		Vector3 y = new Vector3(yAxis);
		y.scaleAdd(-y.dot(x), x, y);
		y.normalize();
		double[][] signs = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
		for (int i = 0; i < 4; i++) {
			double u = 0.5 * edge1 * signs[i][0];
			double v = 0.5 * edge2 * signs[i][1];
			vertices.get(i).set((float) (anchor.x + u * x.x + v * y.x), (float) (anchor.y + u * x.y + v * y.y),
					(float) (anchor.z + u * x.z + v * y.z));
		}
	}

	/**
	 * Whether the image covers the texture of a surface: the rectangle of half sizes
	 * {@code halfSize} around the target frame's origin, in its plane, must lie within the image
	 * laid centred on the source frame at {@code metresPerPixel}, at most {@code resolution}
	 * pixels a side.
	 *
	 * @param boundary the outline of the surface; it needs at least three points
	 * @param innerHalfSize the half sizes of an inner part that must be covered too, or null
	 */
	public static boolean placeTexture(BufferedImage image, double metresPerPixel, Frame2 source, int resolution,
			Frame2 target, List<Point33> boundary, double width, double height, Point2d halfSize,
			Point2d innerHalfSize) {
		if (image == null || boundary == null || boundary.size() < 3 || width <= 0.0 || height <= 0.0) {
			return false;
		}
		double halfWidth = 0.5 * metresPerPixel * Math.min(image.getWidth(), resolution);
		double halfHeight = 0.5 * metresPerPixel * Math.min(image.getHeight(), resolution);
		for (Point2d half : new Point2d[] { halfSize, innerHalfSize }) {
			if (half == null) {
				continue;
			}
			for (Point33 corner : target.cornerPoints(0.0, 0.0, 0.0, 2.0 * half.x, 2.0 * half.y)) {
				Point32 local = source.toLocal(new Point32(corner));
				if (Math.abs(local.x) > halfWidth || Math.abs(local.y) > halfHeight) {
					return false;
				}
			}
		}
		return true;
	}
}
