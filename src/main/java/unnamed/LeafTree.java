/*
 * Tree node whose resolveTarget always returns its construction target, whatever the flag.
 */
package unnamed;

import java.util.function.Function;

@Deprecated
public class LeafTree extends TreeNode3 {

	public LeafTree(BoundingBox target) {
		super(target);
	}

	@Override
	public BoundingBox resolveTarget(boolean lookExpensive) {
		return super.getTarget();
	}

	public static Function<BoundingBox, TreeNode3> factory() {
		return LeafTree::new;
	}
}
