package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.jogamp.vecmath.Vector3d;
import org.junit.jupiter.api.Test;

import geometry.Matrix4;
import geometry.Point32;

class ProximityScorerTest {
	private static final double THRESHOLD = 0.1;
	private final ProximityScorer scorer = new ProximityScorer(new Point32(), new CameraModel(), THRESHOLD);

	/** A data point as a tree node holds it. */
	private record Point(Point32 position) implements Child, DataItem {
		@Override
		public BoundingBox getBounds() {
			BoundingBox box = new BoundingBox();
			box.include(position);
			return box;
		}

		@Override
		public Point32 getPosition() {
			return position;
		}

		@Override
		public int getColor() {
			return 0;
		}
	}

	/** A node of the tree with a cube of the given half side (none when negative) around a point on the x axis. */
	private static LeafTree cubeAt(double x, double halfSide) {
		BoundingBox box = new BoundingBox();
		if (halfSide >= 0) {
			box.include(new Point32(x, 0, 0));
			box.setHalfSize(halfSide);
		}
		return new LeafTree(box);
	}

	@Test
	void scoresTreeNodesByTheAngleTheySpan() {
		LeafTree node = cubeAt(20, 1);
		node.visit(new Point(new Point32(20, 0, 0)));
		node.visit(new Point(new Point32(20.5, 0, 0)));
		double angle = 2 * Math.atan2(Math.sqrt(3), 20);
		double expected = 0.01 + (angle / THRESHOLD - 1) / 4 * 0.99;
		assertEquals(expected, scorer.applyAsDouble(node), 1e-9);
		ScoredEntry entry = scorer.extract(node);
		assertSame(node, entry.item);
		assertEquals(2, entry.item.size());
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
		// no viewpoint: no vector to the node, so no score
		ProximityScorer blind = new ProximityScorer(null, new CameraModel(), THRESHOLD);
		assertEquals(0, blind.applyAsDouble(cubeAt(20, 1)));
		assertFalse(blind.test(cubeAt(20, 1)));
		assertNull(blind.extract(cubeAt(20, 1)));
	}

	@Test
	void transformToExpressesTheViewpointForTheOtherCamera() {
		Matrix4 context = new Matrix4();
		context.setIdentity();
		context.setTranslation(new Vector3d(-10, 0, 0));
		CameraModel camera = new CameraModel();
		AbstractScorer copy = (AbstractScorer) new TreeScope(cubeAt(0, 1), camera, context).bindExtractor(scorer);
		assertSame(camera, copy.getSampler());
		assertEquals(new Point32(-10, 0, 0), copy.getTransform());
	}
}
