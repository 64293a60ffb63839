package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import geometry.Matrix4;
import geometry.Point2d;
import geometry.Point32;

class AbstractScorerTest {

	/** A scorer that keeps the base's pass rule and scores every node 0.5. */
	private static final class HalfScorer extends AbstractScorer {
		HalfScorer(double threshold) {
			super(new Point32(), null, threshold);
		}

		@Override
		public boolean test(TreeNode3 node) {
			return passes(node);
		}

		@Override
		public double applyAsDouble(TreeNode3 node) {
			return 0.5;
		}

		@Override
		public Extractor copy(ScorerContext context, Policy policy) {
			return this;
		}

		@Override
		public Extractor transformTo(CameraModel target, Matrix4 context) {
			return this;
		}

		@Override
		public Policy getPolicy() {
			return Policy.DEFAULT;
		}

		@Override
		public Point2d getAngleRange() {
			return new Point2d();
		}
	}

	@Test
	void nodesPassByPositionThenDirectionThenAlignment() {
		HalfScorer scorer = new HalfScorer(0.1);
		ScorerNode aligned = new ScorerNode(new Point32(20, 0, 0), 1);
		assertEquals(0.5, scorer.extract(aligned).score);
		// too small an angle
		assertNull(scorer.extract(new ScorerNode(new Point32(100, 0, 0), 1)));
		// no position
		assertNull(scorer.extract(new ScorerNode(new Point32(20, 0, 0), -1)));
		// around the viewpoint: no direction to align, so it passes whatever the threshold
		assertEquals(0.5, new HalfScorer(10).extract(new ScorerNode(new Point32(0.5, 0, 0), 1)).score);
	}
}
