package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;
import geometry.Point32;

/**
 * A cell of a {@link Grid}: the samples that fall into it and the data the grid keeps for it.
 */
public class Slice {
	/** The mode of a walk over the cells that takes them as they are. */
	public static final int DEFAULT = 0;

	final int ix;
	final int iy;
	final int iz;
	final List<DataItem> items = new ArrayList<DataItem>();
	Object data;

	Slice(int ix, int iy, int iz) {
		this.ix = ix;
		this.iy = iy;
		this.iz = iz;
	}

	/**
	 * The data kept for the cell (an {@link ActionLog} of its counts once the grid is built).
	 */
	public Object getData() {
		return data;
	}

	/**
	 * Adds the cell's centre to the results, moved by the offset if there is one, or with items,
	 * the positions of its samples.
	 *
	 * @param parent the node the results are collected for
	 * @param results where the points go
	 * @param offset added to each point, or null
	 * @param withItems whether the samples' positions are added instead of the centre
	 * @param tag what the points stand for (kept by the caller), or null
	 * @param grid the grid of the cell
	 */
	public void emit(TreeNode3 parent, List<Point3> results, Point3 offset, boolean withItems, Object tag, Grid grid) {
		List<Point32> points = new ArrayList<Point32>();
		if (withItems) {
			for (DataItem item : items) {
				points.add(new Point32(item.getPosition()));
			}
		} else {
			points.add(grid.centerOf(this));
		}
		for (Point32 p : points) {
			if (offset != null) {
				p.x += offset.x();
				p.y += offset.y();
				p.z += offset.z();
			}
			results.add(p);
		}
	}
}
