/*
 * Each test builds small values by hand and checks one helper against numbers that can be worked
 * out on paper. The helpers are a frame's mapping between local and world points, its corners, a
 * plane through three points, a fit of measured sides to a rectangle, a polygon normal, and vertex
 * fitting around an anchor.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Point32;
import geometry.Point33;
import geometry.Vector3;

/** The geometry the scene elements rest on: frames, planes, fits and normals. */
class GeometryRulesTest {

	private static final double EPS = 1.0e-9;

	/**
	 * The first axis is world y and the second is world z, and the mapping tested below puts the
	 * third axis on world x, as y cross z gives.
	 */
	private static Frame2 tiltedFrame() {
		Frame2 frame = new Frame2();
		frame.setOrigin(new Point32(1.0, 2.0, 3.0));
		frame.setAxes(new Vector3(0.0, 1.0, 0.0), new Vector3(0.0, 0.0, 1.0), false, false);
		return frame;
	}

	@Test
	void frameMapsLocalPointsToTheWorldAndBack() {
		Frame2 frame = tiltedFrame();

		// (1,2,3) + 2·(0,1,0) + 0.5·(0,0,1) − 1·(1,0,0) = (0, 4, 3.5).
		Point32 world = frame.transformPoint(2.0, 0.5, -1.0);
		assertEquals(new Point32(0.0, 4.0, 3.5), world);
		Point32 local = frame.toLocal(world);
		assertEquals(2.0, local.x, EPS);
		assertEquals(0.5, local.y, EPS);
		assertEquals(-1.0, local.z, EPS);
		// The signed distance equals the local z of −1, so it is measured along the third axis
		// from the frame's plane.
		assertEquals(-1.0, frame.signedDistance(world), EPS);
	}

	@Test
	void frameCornersRunAroundTheRectangle() {
		// The result is a 2 by 4 rectangle centred on the origin (1, 2, 3), with y spanning 2 ± 1
		// and z spanning 3 ± 2, listed around its edge.
		List<Point33> corners = tiltedFrame().cornerPoints(0.0, 0.0, 0.0, 2.0, 4.0);

		assertEquals(List.of(new Point33(1, 1, 1), new Point33(1, 3, 1), new Point33(1, 3, 5), new Point33(1, 1, 5)),
				corners);
	}

	@Test
	void planeThroughThreePointsMeasuresDistanceAndCutsBoxes() {
		PlaneThreePoints plane = new PlaneThreePoints(new Point33(0, 0, 0), new Point33(1, 0, 0), new Point33(0, 1, 0));
		BoundingBox crossing = BoundsFactory.fromPoints(List.of(new Point33(0, 0, -1), new Point33(1, 1, 1)));
		BoundingBox above = BoundsFactory.fromPoints(List.of(new Point33(0, 0, 1), new Point33(1, 1, 2)));

		assertTrue(plane.isValid());
		// The plane is z = 0, and a point at z −2.5 is 2.5 away, so the distance here is unsigned.
		assertEquals(2.5, plane.distanceTo(5.0, -3.0, -2.5), EPS);
		assertTrue(plane.intersects(crossing));
		assertFalse(plane.intersects(above));
		// An empty box meets no plane.
		assertFalse(plane.intersects(new BoundingBox()));

		// through points on a line: no plane
		PlaneThreePoints line = new PlaneThreePoints(new Point33(0, 0, 0), new Point33(1, 1, 1), new Point33(2, 2, 2));
		// The three points are collinear, so there is no plane, and an invalid plane cuts no box.
		assertFalse(line.isValid());
		assertFalse(line.intersects(crossing));
	}

	@Test
	void rectangleFitsMeasuredEdgesInEitherOrientation() {
		double[] errors = new double[2];

		// The measured sides 1.005 and 2 match 2 by 1 only when swapped, and each error is the
		// expected side minus the measured one: 2 − 2 = 0 and 1 − 1.005 = −0.005.
		assertTrue(Intersector.fits(2.0, 1.0, 1.005, 2.0, 0.01, errors));
		assertArrayEquals(new double[] { 0.0, -0.005 }, errors, EPS);
		// A height of 1.1 misses 1 by 0.1 in either orientation, which is ten times the tolerance,
		// and a null errors array is accepted.
		assertFalse(Intersector.fits(2.0, 1.0, 2.0, 1.1, 0.01, null));
	}

	@Test
	void normalFollowsTheRightHandRule() {
		List<Point33> points = List.of(new Point33(0, 0, 0), new Point33(0, 0, 2), new Point33(3, 0, 2));

		// (0,0,2) × (3,0,2) = (0,6,0), which normalised is (0,1,0); collinear points or fewer than
		// three points give null.
		assertEquals(new Vector3(0, 1, 0), Normal3Helper.normalOf(points));
		assertNull(Normal3Helper.normalOf(List.of(new Point33(0, 0, 0), new Point33(1, 0, 0), new Point33(2, 0, 0))));
		assertNull(Normal3Helper.normalOf(points.subList(0, 2)));
	}

	@Test
	void verticesAreFittedToTheRectangleAroundTheAnchor() {
		List<Point33> vertices = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			vertices.add(new Point33());
		}

		// The four preset points are overwritten in place: x spans 1 ± 1 for the width of 2, z
		// spans 1 ± 2 for the height of 4, and y stays at the anchor's 1.
		ShapeSpec.fitVertices(new Vector3(2, 0, 0), new Point32(1, 1, 1), new Vector3(1, 0, 1), vertices, 2.0, 4.0);

		assertEquals(List.of(new Point33(0, 1, -1), new Point33(2, 1, -1), new Point33(2, 1, 3), new Point33(0, 1, 3)),
				vertices);
	}
}
