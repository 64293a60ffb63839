package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Data points gathered for a job, held apart from any render tree (at no distance from the viewer).
 */
public class PointSet implements Sized {

	private final String name;
	private final List<DataItem> items = new ArrayList<>();
	private float[] values;

	public PointSet(String name) {
		this.name = name;
	}

	public void addAll(List<DataItem> points) {
		items.addAll(points);
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public void clear() {
		items.clear();
		values = null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public List<DataItem> collectItems(Function<DataItem, DataItem> factory) {
		List<DataItem> result = new ArrayList<>(items.size());
		for (DataItem item : items) {
			result.add(factory.apply(item));
		}
		return result;
	}

	@Override
	public float[] getValues() {
		return values;
	}

	@Override
	public void setValues(float[] values) {
		this.values = values;
	}

	@Override
	public double getDistance() {
		return 0.0;
	}

	/** A set held apart from any tree has no view. */
	@Override
	public Viewport getOwner() {
		return null;
	}

	/** A set held apart from any tree keeps no GPU buffers. */
	@Override
	public gpu.ResourceHandler<?> getHandler() {
		return null;
	}

	/** The box around the points (which are in world coordinates). */
	@Override
	public BoundingBox getShape(boolean world) {
		BoundingBox box = new BoundingBox();
		for (DataItem item : items) {
			box.include(item.getPosition());
		}
		return box;
	}
}
