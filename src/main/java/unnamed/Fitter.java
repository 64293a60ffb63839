package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.List;

/**
 * Fits a ball (centre and radius) to data points: in closed form through the least squares of the sphere equation
 * ({@link #load}), or by refining a start ball to the least squares of the distances ({@link #solve}).
 */
public class Fitter {

	private static final int MAX_STEPS = 50;
	private static final double DONE = 1e-10;

	private double[] values;

	/**
	 * Fits the ball to the points.
	 *
	 * @return false when there are fewer than four points or they lie in one plane
	 */
	public boolean load(List<DataItem> points) {
		if (points == null || points.size() < 4) {
			return false;
		}
		double[][] a = new double[4][4];
		double[] b = new double[4];
		for (DataItem item : points) {
			Point32 p = item.getPosition();
			double[] row = { 2 * p.x, 2 * p.y, 2 * p.z, 1.0 };
			double rhs = p.x * p.x + p.y * p.y + p.z * p.z;
			accumulate(a, b, row, rhs, 1.0);
		}
		double[] s = solveLinear(a, b);
		if (s == null) {
			return false;
		}
		double r2 = s[3] + s[0] * s[0] + s[1] * s[1] + s[2] * s[2];
		if (r2 <= 0.0) {
			return false;
		}
		values = new double[] { s[0], s[1], s[2], Math.sqrt(r2) };
		return true;
	}

	/** The centre's x, y and z, then the radius, of the last fit. */
	public double[] getValues() {
		return values.clone();
	}

	/**
	 * Refines a ball to the points (Gauss-Newton on the distances to the surface).
	 *
	 * @param weights the weight of each point (null: all the same)
	 * @return the refined ball, or null when there are fewer than four points or the steps do not settle
	 */
	public static Solution solve(Vector3 center, double radius, List<DataItem> points, double[] weights) {
		if (points == null || points.size() < 4) {
			return null;
		}
		double[] x = { center.x, center.y, center.z, radius };
		for (int step = 0; step < MAX_STEPS; step++) {
			double[][] a = new double[4][4];
			double[] b = new double[4];
			for (int i = 0; i < points.size(); i++) {
				Point32 p = points.get(i).getPosition();
				double dx = p.x - x[0];
				double dy = p.y - x[1];
				double dz = p.z - x[2];
				double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
				if (d == 0.0) {
					continue;
				}
				double[] row = { -dx / d, -dy / d, -dz / d, -1.0 };
				accumulate(a, b, row, -(d - x[3]), weights == null ? 1.0 : weights[i]);
			}
			double[] delta = solveLinear(a, b);
			if (delta == null) {
				return null;
			}
			double size = 0.0;
			for (int k = 0; k < 4; k++) {
				x[k] += delta[k];
				size += delta[k] * delta[k];
			}
			if (size < DONE * DONE) {
				return new Solution(x);
			}
		}
		return null;
	}

	/** Adds a weighted row of the system to its normal equations. */
	private static void accumulate(double[][] a, double[] b, double[] row, double rhs, double weight) {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				a[i][j] += weight * row[i] * row[j];
			}
			b[i] += weight * row[i] * rhs;
		}
	}

	/** Gaussian elimination with partial pivoting; null for a singular system. */
	private static double[] solveLinear(double[][] a, double[] b) {
		int n = b.length;
		for (int col = 0; col < n; col++) {
			int pivot = col;
			for (int r = col + 1; r < n; r++) {
				if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
					pivot = r;
				}
			}
			if (Math.abs(a[pivot][col]) < 1e-12) {
				return null;
			}
			double[] t = a[col];
			a[col] = a[pivot];
			a[pivot] = t;
			double tb = b[col];
			b[col] = b[pivot];
			b[pivot] = tb;
			for (int r = col + 1; r < n; r++) {
				double f = a[r][col] / a[col][col];
				for (int c = col; c < n; c++) {
					a[r][c] -= f * a[col][c];
				}
				b[r] -= f * b[col];
			}
		}
		double[] x = new double[n];
		for (int r = n - 1; r >= 0; r--) {
			double s = b[r];
			for (int c = r + 1; c < n; c++) {
				s -= a[r][c] * x[c];
			}
			x[r] = s / a[r][r];
		}
		return x;
	}
}
