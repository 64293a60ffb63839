package unnamed;

import gpu.ResourceHandler;

import java.util.List;
import java.util.function.Function;

/**
 * A node of a render tree that holds a number of data points: it can hand them out, holds the
 * values computed for them (one per point) and lies at a distance from the viewer.
 */
public interface Sized {

	/** The number of points held. */
	int size();

	/** Drops the points and values held. */
	void clear();

	/** The name of the node. */
	String getName();

	/** The points held, each made by {@code factory} from the stored point. */
	List<DataItem> collectItems(Function<DataItem, DataItem> factory);

	/** The values computed for the points; null when none were computed. */
	float[] getValues();

	void setValues(float[] values);

	/** The number of values the node needs: one per point. */
	default int getValueCount() {
		return size();
	}

	/** The distance of the node from the viewer. */
	double getDistance();

	/** The view whose tree the node belongs to. */
	Viewport getOwner();

	/** What holds the GPU buffers of the node when no computation uses them. */
	ResourceHandler<?> getHandler();

	/** @param world in the world rather than in the node's document; @return the box the node covers */
	BoundingBox getShape(boolean world);
}
