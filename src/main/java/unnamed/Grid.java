package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import geometry.Point32;

/**
 * A grid of cubic cells over samples: each sample falls into the cell that holds its position.
 */
public class Grid {
	/** The key of a cell's sample count in its data. */
	private static final String COUNT = "count";
	/** The key of the number of filled cells around a cell (after {@link #dilate}). */
	private static final String NEIGHBOURS = "neighbours";

	private final double cellSize;
	private final Map<Long, Slice> cells;

	/**
	 * @param capacity the number of cells expected
	 * @param cellSize the side of a cell
	 * @param data the first samples, or null
	 */
	public Grid(int capacity, double cellSize, List<DataItem> data) {
		if (cellSize <= 0.0) {
			throw new IllegalArgumentException("cell size " + cellSize);
		}
		this.cellSize = cellSize;
		this.cells = new HashMap<Long, Slice>(Math.max(16, capacity));
		if (data != null) {
			addAll(data);
		}
	}

	private static long key(int ix, int iy, int iz) {
		return ((long) (ix & 0x1FFFFF) << 42) | ((long) (iy & 0x1FFFFF) << 21) | (iz & 0x1FFFFF);
	}

	private int index(double v) {
		return (int) Math.floor(v / cellSize);
	}

	private Slice cell(int ix, int iy, int iz, boolean create) {
		long k = key(ix, iy, iz);
		Slice s = cells.get(k);
		if (s == null && create) {
			s = new Slice(ix, iy, iz);
			cells.put(k, s);
		}
		return s;
	}

	public void addAll(List<DataItem> items) {
		for (DataItem item : items) {
			Point32 p = item.getPosition();
			cell(index(p.x), index(p.y), index(p.z), true).items.add(item);
		}
	}

	/**
	 * Gives each cell its data: an {@link ActionLog} with its sample count under {@link #COUNT}.
	 */
	public void build() {
		for (Slice s : cells.values()) {
			ActionLog data = new ActionLog();
			data.putInt(COUNT, s.items.size());
			s.data = data;
		}
	}

	/**
	 * Adds the empty cells within the given number of cells of a filled one, and records in each
	 * cell's data how many filled cells lie within that distance of it (itself included).
	 */
	public void dilate(int radius) {
		List<Slice> filled = new ArrayList<Slice>();
		for (Slice s : cells.values()) {
			if (!s.items.isEmpty()) {
				filled.add(s);
			}
		}
		Map<Slice, Integer> around = new HashMap<Slice, Integer>();
		for (Slice s : filled) {
			for (int dx = -radius; dx <= radius; dx++) {
				for (int dy = -radius; dy <= radius; dy++) {
					for (int dz = -radius; dz <= radius; dz++) {
						Slice n = cell(s.ix + dx, s.iy + dy, s.iz + dz, true);
						around.merge(n, 1, Integer::sum);
					}
				}
			}
		}
		for (Slice s : cells.values()) {
			ActionLog data = s.data instanceof ActionLog ? (ActionLog) s.data : new ActionLog();
			data.putInt(COUNT, s.items.size());
			data.putInt(NEIGHBOURS, around.getOrDefault(s, 0));
			s.data = data;
		}
	}

	public void forEachCell(Consumer<Slice> action) {
		for (Slice s : new ArrayList<Slice>(cells.values())) {
			action.accept(s);
		}
	}

	/**
	 * The centre of a cell.
	 */
	Point32 centerOf(Slice s) {
		return new Point32((s.ix + 0.5) * cellSize, (s.iy + 0.5) * cellSize, (s.iz + 0.5) * cellSize);
	}
}
