package unnamed;

import java.util.Collection;

/** Makes bounding boxes. */
public final class BoundsFactory {

	private BoundsFactory() {
	}

	/** The world-aligned box around the points; empty for none. */
	public static BoundingBox fromPoints(Collection<?> points) {
		BoundingBox box = new BoundingBox();
		box.addAll(points);
		return box;
	}
}
