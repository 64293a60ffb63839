package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point33;

/**
 * The outline (or outlines) in world coordinates that bounds an element for hit testing; a shape
 * of two outlines is either two separate regions or, if joined, one region spanning both.
 */
public class BoundShape {
	private final List<List<Point33>> outlines;
	private final boolean joined;

	public BoundShape(List<List<Point33>> outlines, boolean joined) {
		this.outlines = new ArrayList<List<Point33>>(outlines);
		this.joined = joined;
	}
}
