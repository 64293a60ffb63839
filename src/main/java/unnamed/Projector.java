package unnamed;

import geometry.IntPoint;
import geometry.Matrix4;
import geometry.Point2d;
import geometry.Point32;
import geometry.Vector3;
import geometry.Vector4;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Projections between directions seen from the centre of a panorama and its equirectangular image
 * (z up; longitude from 0 to 2 pi across, latitude from -pi/2 in the top row to pi/2 in the bottom
 * row), and the tracks of great-circle arcs on that image.
 */
public final class Projector {

	private Projector() {
	}

	/**
	 * The colour of the image in the direction, averaged over superSample by superSample pixels.
	 *
	 * @param direction y up, with x reversed: (-x, z, y) is the direction with z up
	 * @param rotation  turns the direction first, or null
	 */
	public static Color sample(Vector3 direction, BufferedImage image, int superSample, Matrix4 rotation) {
		Vector3 d = new Vector3(direction);
		if (rotation != null) {
			rotation.transform(d);
		}
		Point2d angles = new Point2d();
		MatrixOps.toAngles(-d.x, d.z, d.y, angles);
		int w = image.getWidth();
		int h = image.getHeight();
		Point2d pixel = toPixel(angles.x, angles.y, d.length(), w, h);
		int n = Math.max(1, superSample);
		long r = 0, g = 0, b = 0;
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				int x = Math.floorMod((int) Math.floor(pixel.x + i - (n - 1) / 2.0), w);
				int y = Math.clamp((long) Math.floor(pixel.y + j - (n - 1) / 2.0), 0, h - 1);
				int rgb = image.getRGB(x, y);
				r += (rgb >> 16) & 0xFF;
				g += (rgb >> 8) & 0xFF;
				b += rgb & 0xFF;
			}
		}
		int count = n * n;
		return new Color((int) (r / count), (int) (g / count), (int) (b / count));
	}

	/** The place in the image (in pixels) of the longitude and latitude; the projection leaves the distance aside. */
	public static Point2d toPixel(double lon, double lat, double distance, int width, int height) {
		double turns = lon / (2.0 * Math.PI);
		return new Point2d((turns - Math.floor(turns)) * width, (lat / Math.PI + 0.5) * height);
	}

	/** The pixel of the image at the angles (longitude, latitude). */
	public static IntPoint toGrid(Point2d angles, int width, int height) {
		Point2d p = toPixel(angles.x, angles.y, 1.0, width, height);
		return new IntPoint(Math.floorMod((int) Math.floor(p.x), width), Math.clamp((long) Math.floor(p.y), 0, height - 1));
	}

	/**
	 * The track on the image of the arc between two points, taken into the panorama by the
	 * inverse of its rotation: "trajectory", the angles (longitude, latitude) at one step per
	 * column; "angle", the angle between the points; "longitudeSpan" and "bounds" (the least and
	 * the greatest angles) of the track; "minLatitude" and "maxLatitude"; "top", the point of the
	 * two that lies higher.
	 */
	public static ActionLog solve(int width, int height, Matrix4 rotation, Matrix4 inverse, Point32 a, Point32 b) {
		Point32 from = toPanorama(a, inverse);
		Point32 to = toPanorama(b, inverse);
		List<Point2d> track = arc(from, to, width);
		Point2d[] bounds = bounds(track);
		ActionLog log = new ActionLog();
		log.putValue("trajectory", new ArrayList<>(track));
		log.putValue("angle", new Vector3(from).angle(new Vector3(to)));
		log.putValue("longitudeSpan", bounds[1].x - bounds[0].x);
		log.putValue("bounds", bounds);
		log.putValue("minLatitude", bounds[0].y);
		log.putValue("maxLatitude", bounds[1].y);
		log.putValue("top", track.get(0).y >= track.get(track.size() - 1).y ? a : b);
		return log;
	}

	/**
	 * The bounds of the closed outline through the points (taken into the panorama by the inverse
	 * of its rotation) on the image: least longitude and latitude in x and y, greatest in z and w.
	 */
	public static Vector4 solveBounds(int width, int height, Matrix4 rotation, Matrix4 inverse, List<Point32> points) {
		List<Point2d> track = new ArrayList<>();
		for (int i = 0; i < points.size(); i++) {
			track.addAll(arc(toPanorama(points.get(i), inverse), toPanorama(points.get((i + 1) % points.size()), inverse), width));
		}
		Point2d[] bounds = bounds(track);
		Vector4 result = new Vector4();
		result.set((float) bounds[0].x, (float) bounds[0].y, (float) bounds[1].x, (float) bounds[1].y);
		return result;
	}

	private static Point32 toPanorama(Point32 p, Matrix4 inverse) {
		Point32 q = new Point32(p);
		if (inverse != null) {
			inverse.transform(q);
		}
		return q;
	}

	/** The angles along the great-circle arc between the directions, in steps + 1 points. */
	private static List<Point2d> arc(Point32 from, Point32 to, int steps) {
		Vector3 u = new Vector3(from);
		Vector3 v = new Vector3(to);
		u.normalize();
		v.normalize();
		double angle = u.angle(v);
		int n = angle > 0.0 ? Math.max(1, steps) : 0;
		List<Point2d> track = new ArrayList<>();
		for (int i = 0; i <= n; i++) {
			double t = n == 0 ? 0.0 : (double) i / n;
			double su = n == 0 ? 1.0 : Math.sin((1.0 - t) * angle) / Math.sin(angle);
			double sv = n == 0 ? 0.0 : Math.sin(t * angle) / Math.sin(angle);
			Point2d angles = new Point2d();
			MatrixOps.toAngles(su * u.x + sv * v.x, su * u.y + sv * v.y, su * u.z + sv * v.z, angles);
			track.add(angles);
		}
		return track;
	}

	private static Point2d[] bounds(List<Point2d> track) {
		Point2d min = new Point2d(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
		Point2d max = new Point2d(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
		for (Point2d p : track) {
			min.set(Math.min(min.x, p.x), Math.min(min.y, p.y));
			max.set(Math.max(max.x, p.x), Math.max(max.y, p.y));
		}
		return new Point2d[] { min, max };
	}
}
