package unnamed;

import geometry.Point32;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Predicate;

/**
 * A node of a point cache's octree with its own file. A node keeps the first points that fall
 * in it, up to the block size; the later ones go to the child of their octant, down to the
 * deepest level, which keeps all.
 */
public class CacheFile implements CacheNode {
	private final TreeTraversal tree;
	private final BoundingBox bounds;
	private final int level;
	private final long id;
	private final String name;
	private final CacheFile[] children = new CacheFile[8];
	private long points;

	CacheFile(TreeTraversal tree, BoundingBox bounds, int level, String name) {
		this.tree = tree;
		this.bounds = bounds;
		this.level = level;
		this.name = name;
		this.id = tree.nextId();
	}

	public int getLevel() {
		return level;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/** The file of the node's points that did not stay in memory. */
	public File getFile() {
		return tree.getDirectory().resolve(name + ".bin").toFile();
	}

	/** Whether points go straight to the node's file: the tree is not assembled, or the node was unloaded. */
	boolean writesOwnFile() {
		return !tree.isAssembled() || getFile().exists();
	}

	@Override
	public String label() {
		return name;
	}

	@Override
	public synchronized long pointCount() {
		return points;
	}

	/** The node that takes a point at the position, counted in it. */
	synchronized CacheFile locate(double x, double y, double z) {
		if (points < tree.getBlockSize() || level >= tree.getMaxLevel()) {
			points++;
			return this;
		}
		Point32 center = bounds.getCenter();
		int octant = (x >= center.x ? 1 : 0) | (y >= center.y ? 2 : 0) | (z >= center.z ? 4 : 0);
		if (children[octant] == null) {
			BoundingBox box = new BoundingBox();
			double half = 0.25 * bounds.getSizeX();
			box.setCenter(new Point32(center.x + ((octant & 1) != 0 ? half : -half),
					center.y + ((octant & 2) != 0 ? half : -half), center.z + ((octant & 4) != 0 ? half : -half)));
			box.setHalfSize(half);
			children[octant] = new CacheFile(tree, box, level + 1, name + octant);
		}
		return children[octant].locate(x, y, z);
	}

	/** Visits the node and those below it in the order; below a node only when the visitor gives true for it. */
	public void traverse(TraversalOrder order, Predicate<CacheFile> visitor) {
		Deque<CacheFile> next = new ArrayDeque<>();
		next.add(this);
		while (!next.isEmpty()) {
			CacheFile node = next.poll();
			if (visitor.test(node)) {
				for (CacheFile child : node.children) {
					if (child != null) {
						next.add(child);
					}
				}
			}
		}
	}
}
