package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import geometry.Point32;
import geometry.Vector3;

/**
 * Finds the paths that cross a cross-section: the points in the plane of a frame are grouped into
 * runs (points no farther apart than the spacing), a circle is fitted to each run and refitted
 * without its outliers, and each circle whose radius fits becomes a {@link Path2} along the
 * frame's normal. Paths of consecutive cross-sections are chained into lines.
 */
public class PathBuilder {
	private final Frame2 frame;
	private final List<Path2> paths;

	private PathBuilder(Frame2 frame, List<Path2> paths) {
		this.frame = frame;
		this.paths = paths;
	}

	/**
	 * Finds the paths among points given in the frame's plane.
	 *
	 * @param frame the cross-section
	 * @param height the extent of the window along the frame's x axis (points outside are left out)
	 * @param width the extent of the window along the frame's y axis
	 * @param points the points, in the frame's local coordinates
	 * @param indices the indices of the points in their samples (parallel to points, or null)
	 * @param minPoints the fewest points a run needs (at least three)
	 * @param radius the radius the runs should have, or 0 for any
	 * @param maxRadius the largest radius accepted
	 * @param logFolder a folder to write the paths found to, or null
	 * @param label the name of the log file
	 * @param merge whether runs whose centres are closer than minSpacing are merged
	 * @param near a point the paths must lie within maxSpacing of, or null
	 * @param tolerance how far a point may lie off its circle, and the circle's radius off radius
	 * @param minSpacing below this distance two centres are one path
	 * @param maxSpacing the largest gap between neighbouring points of a run
	 * @param refits how often a circle is refitted without the points off it
	 * @return the builder, or null if there are no points
	 */
	public static PathBuilder build(Frame2 frame, double height, double width, List<Point2> points,
			List<Integer> indices, double minPoints, double radius, double maxRadius, Path logFolder, String label,
			boolean merge, Point2 near, double tolerance, double minSpacing, double maxSpacing, int refits) {
		if (frame == null || points == null || points.isEmpty()) {
			return null;
		}
		List<double[]> local = new ArrayList<double[]>();
		for (Point2 p : points) {
			if (Math.abs(p.x) <= 0.5 * height && Math.abs(p.y) <= 0.5 * width) {
				local.add(new double[] { p.x, p.y });
			}
		}
		List<Path2> found = find(frame, local, (int) Math.ceil(minPoints), radius, maxRadius, merge, near, tolerance,
				minSpacing, maxSpacing, refits);
		log(logFolder, label, found);
		return new PathBuilder(frame, found);
	}

	/**
	 * Finds the paths among samples, taken in the frame's plane.
	 *
	 * @param minAngle the smallest angle (degrees) of a path's centre about the frame's origin
	 * @param radius the radius the runs should have, or 0 for any
	 * @param maxRadius the largest radius accepted, or 0 for any
	 * @param tolerance how far a point may lie off its circle
	 * @param minSpacing below this distance two centres are one path
	 * @param maxSpacing the largest gap between neighbouring points of a run
	 * @param minPoints the fewest points a run needs (at least three)
	 * @param maxAngle the largest angle (degrees); no limit if it is not above minAngle
	 * @see #build(Frame2, double, double, List, List, double, double, double, Path, String, boolean,
	 *      Point2, double, double, double, int)
	 */
	public static PathBuilder build(Frame2 frame, double height, double width, ElementSettings project,
			List<DataItem> items, double minAngle, double radius, double maxRadius, Path logFolder, String label,
			boolean merge, Point2 near, double tolerance, double minSpacing, double maxSpacing, double minPoints,
			double maxAngle) {
		if (frame == null || items == null || items.isEmpty()) {
			return null;
		}
		List<Point2> points = new ArrayList<Point2>(items.size());
		for (DataItem item : items) {
			Point32 p = item.getPosition();
			points.add(new Point2(frame.localX(p.x, p.y, p.z), frame.localY(p.x, p.y, p.z)));
		}
		PathBuilder builder = build(frame, height, width, points, null, minPoints, radius,
				maxRadius > 0.0 ? maxRadius : Double.POSITIVE_INFINITY, logFolder, label, merge, near, tolerance,
				minSpacing, maxSpacing, 1);
		if (builder != null && maxAngle > minAngle) {
			builder.paths.removeIf(p -> Math.toDegrees(p.angle) < minAngle || Math.toDegrees(p.angle) > maxAngle);
		}
		return builder;
	}

	private static List<Path2> find(Frame2 frame, List<double[]> points, int minPoints, double radius,
			double maxRadius, boolean merge, Point2 near, double tolerance, double minSpacing, double maxSpacing,
			int refits) {
		List<double[]> circles = new ArrayList<double[]>();
		for (List<double[]> run : runs(points, maxSpacing)) {
			if (run.size() < Math.max(3, minPoints)) {
				continue;
			}
			double[] c = fitCircle(run);
			for (int i = 0; i < refits && c != null && tolerance > 0.0; i++) {
				List<double[]> on = new ArrayList<double[]>();
				for (double[] p : run) {
					if (Math.abs(Math.hypot(p[0] - c[0], p[1] - c[1]) - c[2]) <= tolerance) {
						on.add(p);
					}
				}
				if (on.size() < 3 || on.size() == run.size()) {
					break;
				}
				run = on;
				c = fitCircle(run);
			}
			if (c == null || c[2] > maxRadius || (radius > 0.0 && tolerance > 0.0 && Math.abs(c[2] - radius) > tolerance)) {
				continue;
			}
			if (near != null && Math.hypot(c[0] - near.x, c[1] - near.y) > maxSpacing) {
				continue;
			}
			circles.add(new double[] { c[0], c[1], c[2], run.size() });
		}
		if (merge && minSpacing > 0.0) {
			circles.sort(Comparator.comparingDouble((double[] c) -> -c[3]));
			for (int i = 0; i < circles.size(); i++) {
				for (int j = circles.size() - 1; j > i; j--) {
					if (Math.hypot(circles.get(i)[0] - circles.get(j)[0], circles.get(i)[1] - circles.get(j)[1]) < minSpacing) {
						circles.remove(j);
					}
				}
			}
		}
		List<Path2> result = new ArrayList<Path2>(circles.size());
		Vector3 normal = frame.getNormal();
		for (double[] c : circles) {
			result.add(new Path2(frame.toWorld(c[0], c[1], 0.0), c[2], normal, Math.atan2(c[1], c[0])));
		}
		return result;
	}

	/**
	 * Groups the points into runs: points closer than the spacing belong to one run.
	 */
	private static List<List<double[]>> runs(List<double[]> points, double spacing) {
		int n = points.size();
		int[] parent = new int[n];
		for (int i = 0; i < n; i++) {
			parent[i] = i;
		}
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				if (spacing <= 0.0 || Math.hypot(points.get(i)[0] - points.get(j)[0],
						points.get(i)[1] - points.get(j)[1]) <= spacing) {
					parent[root(parent, i)] = root(parent, j);
				}
			}
		}
		List<List<double[]>> runs = new ArrayList<List<double[]>>();
		List<Integer> roots = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			int r = root(parent, i);
			int k = roots.indexOf(r);
			if (k < 0) {
				roots.add(r);
				runs.add(new ArrayList<double[]>());
				k = runs.size() - 1;
			}
			runs.get(k).add(points.get(i));
		}
		return runs;
	}

	private static int root(int[] parent, int i) {
		while (parent[i] != i) {
			parent[i] = parent[parent[i]];
			i = parent[i];
		}
		return i;
	}

	/**
	 * The least-squares circle through the points: {x, y, radius}, or null if they are in a line.
	 */
	private static double[] fitCircle(List<double[]> points) {
		double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0, sxz = 0, syz = 0, sz = 0;
		int n = points.size();
		for (double[] p : points) {
			double z = p[0] * p[0] + p[1] * p[1];
			sx += p[0];
			sy += p[1];
			sxx += p[0] * p[0];
			syy += p[1] * p[1];
			sxy += p[0] * p[1];
			sxz += p[0] * z;
			syz += p[1] * z;
			sz += z;
		}
		// x^2 + y^2 + D x + E y + F = 0
		double[][] a = { { sxx, sxy, sx }, { sxy, syy, sy }, { sx, sy, n } };
		double[] b = { -sxz, -syz, -sz };
		double det = det(a);
		if (Math.abs(det) < 1.0e-18) {
			return null;
		}
		double[] s = new double[3];
		for (int k = 0; k < 3; k++) {
			double[][] m = { a[0].clone(), a[1].clone(), a[2].clone() };
			for (int r = 0; r < 3; r++) {
				m[r][k] = b[r];
			}
			s[k] = det(m) / det;
		}
		double cx = -0.5 * s[0];
		double cy = -0.5 * s[1];
		double r2 = cx * cx + cy * cy - s[2];
		return r2 > 0.0 ? new double[] { cx, cy, Math.sqrt(r2) } : null;
	}

	private static double det(double[][] m) {
		return m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1]) - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
				+ m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
	}

	private static void log(Path folder, String label, List<Path2> found) {
		if (folder == null) {
			return;
		}
		List<String> lines = new ArrayList<String>();
		for (Path2 p : found) {
			lines.add(String.format(Locale.ROOT, "%.6f %.6f %.6f %.6f", p.getX(), p.getY(), p.getZ(), p.getRadius()));
		}
		try {
			Files.createDirectories(folder);
			Files.write(folder.resolve((label != null ? label.trim() : "paths") + ".txt"), lines);
		} catch (IOException e) {
			Log.logger.debug(e.getMessage());
		}
	}

	// ---- the paths found

	public List<Path2> getPaths() {
		return new ArrayList<Path2>(paths);
	}

	/**
	 * The path whose circle holds the point (local coordinates of the frame) and whose centre is
	 * nearest to it, or null.
	 */
	public Path2 pathAt(double x, double y) {
		Path2 best = null;
		double bestDistance = Double.POSITIVE_INFINITY;
		for (Path2 p : paths) {
			double d = Math.hypot(frame.localX(p.getX(), p.getY(), p.getZ()) - x,
					frame.localY(p.getX(), p.getY(), p.getZ()) - y);
			if (d <= p.getRadius() && d < bestDistance) {
				bestDistance = d;
				best = p;
			}
		}
		return best;
	}

	// ---- chains across cross-sections
}
