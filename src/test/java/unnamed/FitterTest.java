/*
 * Tests the sphere fitter. Points on a known ball give back its center and radius as {x, y, z, r},
 * and points all in one plane fail to load. solve refines a rough starting ball into the same
 * fitted ball.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import geometry.Point32;
import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class FitterTest {

	private static List<DataItem> sphere(double cx, double cy, double cz, double r) {
		List<DataItem> points = new ArrayList<>();
		// Five axis directions and the unit direction (0.6, 0.8, 0) give six points on the sphere
		// that do not all lie in one plane.
		double[][] dirs = { { 1, 0, 0 }, { -1, 0, 0 }, { 0, 1, 0 }, { 0, -1, 0 }, { 0, 0, 1 }, { 0.6, 0.8, 0 } };
		for (double[] d : dirs) {
			points.add(new Planar(new Point32(cx + r * d[0], cy + r * d[1], cz + r * d[2])));
		}
		return points;
	}

	@Test
	void fitsTheBallThroughThePointsButNotThroughAPlane() {
		Fitter fitter = new Fitter();
		fitter.load(sphere(1, 2, 3, 2));
		assertArrayEquals(new double[] { 1, 2, 3, 2 }, fitter.getValues(), 1e-9);

		List<DataItem> flat = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			flat.add(new Planar(new Point32(Math.cos(i), Math.sin(i), 0)));
		}
		// Six points on the unit circle in z=0 fix no single ball, so load returns false.
		assertFalse(new Fitter().load(flat));
	}

	@Test
	void refinesAStartBall() {
		// The start center (1.2, 1.8, 3.1) with radius 1.7 converges to center (1, 2, 3) and
		// radius 2, within 1e-6.
		Solution s = Fitter.solve(new Vector3(1.2, 1.8, 3.1), 1.7, sphere(1, 2, 3, 2), null);
		assertNotNull(s);
		assertArrayEquals(new double[] { 1, 2, 3, 2 }, s.getValues(), 1e-6);
	}
}
