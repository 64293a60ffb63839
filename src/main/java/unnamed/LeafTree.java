package unnamed;

import java.util.function.Function;

@Deprecated
public class LeafTree extends TreeNode3 {

	public LeafTree(BoundingBox error) {
		super(error);
	}

	@Override
	public BoundingBox resolveTarget(boolean lookExpensive) {
		return super.getTarget();
	}

	public static Function<BoundingBox, TreeNode3> factory() {
		return LeafTree::new;
	}
}
