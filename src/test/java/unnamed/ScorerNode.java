package unnamed;

import java.util.List;
import java.util.function.Function;

import geometry.Point32;

/** A tree node with a cube of the given half side around a centre, for the scorer tests. */
class ScorerNode extends TreeNode3 implements ScorableNode {

	ScorerNode(Point32 center, double halfSide) {
		super(cube(center, halfSide));
	}

	private static BoundingBox cube(Point32 center, double halfSide) {
		BoundingBox box = new BoundingBox();
		if (halfSide >= 0) {
			box.include(center);
			box.setHalfSize(halfSide);
		}
		return box;
	}

	@Override
	public int size() {
		return 1;
	}

	@Override
	public void clear() {
	}

	@Override
	public String getName() {
		return "node";
	}

	@Override
	public List<DataItem> collectItems(Function<DataItem, DataItem> factory) {
		return List.of();
	}

	@Override
	public float[] getValues() {
		return null;
	}

	@Override
	public void setValues(float[] values) {
	}

	@Override
	public double getDistance() {
		return 0;
	}

	@Override
	public gpu.ResourceHandler<?> getHandler() {
		return null;
	}

	@Override
	public BoundingBox getShape(boolean world) {
		return this.getTarget();
	}
}
