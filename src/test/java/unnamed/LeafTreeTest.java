package unnamed;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

import geometry.Point32;

class LeafTreeTest {

	@Test
	void factoryMakesLeavesThatTestWithTheirOwnTarget() {
		BoundingBox box = new BoundingBox();
		box.include(new Point32(1, 2, 3));
		TreeNode3 node = LeafTree.factory().apply(box);
		assertInstanceOf(LeafTree.class, node);
		assertSame(box, node.resolveTarget(true));
		assertSame(box, node.resolveTarget(false));
	}
}
