package unnamed;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The octree of a point cache over the index cube: its root, and the deepest level, at which a
 * node's side holds a block of points at the point spacing, within the settings' depths. Unless
 * the settings assemble the nodes, each node keeps its points in its own file.
 */
public class TreeTraversal {
	private final AtomicLong ids = new AtomicLong();
	private final Path directory;
	private final int blockSize;
	private final int maxLevel;
	private final boolean assemble;
	private final CacheFile root;

	public TreeTraversal(BoundingBox index, Settings settings) {
		this.directory = settings.outputDir;
		this.blockSize = settings.blockSize;
		double cell = settings.blockSize * (double) settings.pointSpacing;
		int levels = cell > 0 ? Math.max(0, (int) Math.ceil(Math.log(index.getMaxSize() / cell) / Math.log(2))) : 0;
		this.maxLevel = Math.max(settings.minDepth, Math.min(levels, Math.min(settings.maxDepth, settings.getDepth())));
		this.assemble = settings.assemble;
		this.root = new CacheFile(this, index, 0, "r");
	}

	public CacheFile getRoot() {
		return root;
	}

	long nextId() {
		return ids.getAndIncrement();
	}

	Path getDirectory() {
		return directory;
	}

	int getBlockSize() {
		return blockSize;
	}

	int getMaxLevel() {
		return maxLevel;
	}

	boolean isAssembled() {
		return assemble;
	}
}
