package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.vecmath.Matrix4d;
import org.junit.jupiter.api.Test;

import geometry.Matrix4;
import geometry.Point32;

class ProximityScorerTest {
	private static final double THRESHOLD = 0.1;
	private final ProximityScorer scorer = new ProximityScorer(new Point32(), new CameraModel(), THRESHOLD);

	private static ScorerNode cubeAt(double x, double halfSide) {
		return new ScorerNode(new Point32(x, 0, 0), halfSide);
	}

	@Test
	void scoresNodesByTheAngleTheySpan() {
		ScorerNode node = cubeAt(20, 1);
		double angle = 2 * Math.atan2(Math.sqrt(3), 20);
		double expected = 0.01 + (angle / THRESHOLD - 1) / 4 * 0.99;
		assertEquals(expected, scorer.applyAsDouble(node), 1e-9);
		ScoredEntry entry = scorer.extract(node);
		assertSame(node, entry.item);
		assertEquals(expected, entry.score, 1e-9);
		assertTrue(scorer.applyAsDouble(cubeAt(10, 1)) > entry.score);
	}

	@Test
	void edgesOfTheProximityScore() {
		// spans less than the threshold: no score
		assertEquals(0, scorer.applyAsDouble(cubeAt(100, 1)));
		assertNull(scorer.extract(cubeAt(100, 1)));
		assertFalse(scorer.test(cubeAt(100, 1)));
		// spans five thresholds or more: the top score
		assertEquals(1, scorer.applyAsDouble(cubeAt(3, 1)), 1e-9);
		// the viewpoint inside the node: seen in every direction
		assertEquals(1, scorer.applyAsDouble(cubeAt(0.5, 1)));
		// a node without bounds has no position
		assertEquals(0, scorer.applyAsDouble(cubeAt(20, -1)));
		assertNull(scorer.extract(cubeAt(20, -1)));
	}

	@Test
	void transformToExpressesTheViewpointForTheOtherCamera() {
		CameraModel moved = new CameraModel();
		Matrix4d viewToWorld = new Matrix4d();
		viewToWorld.setIdentity();
		viewToWorld.setTranslation(new org.jogamp.vecmath.Vector3d(10, 0, 0));
		moved.setViewToWorld(viewToWorld);
		Matrix4 context = new Matrix4();
		context.setIdentity();
		AbstractScorer copy = (AbstractScorer) scorer.transformTo(moved, context);
		assertSame(moved, copy.getSampler());
		assertEquals(new Point32(-10, 0, 0), copy.getTransform());
	}
}
