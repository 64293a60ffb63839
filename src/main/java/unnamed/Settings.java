package unnamed;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import config.PointFilters;

import geometry.Point2d;

/**
 * The settings of a point-cache build (input, output, octree depth and spacing, threads, what is kept of the
 * points). {@link #get()} gives the settings in use.
 */
public class Settings {

	private static final Settings CURRENT = new Settings();

	// input
	public Path inputPath;
	public List<ScanItem> inputFiles;
	public String suffix = "";
	public Point2d origin;

	// output
	public Path outputDir;
	public long maxFileLength = Long.MAX_VALUE;
	public int saveLevel;
	public Date createdAt;
	public Consumer<String> messageSink;
	/** The layout of the point records and the data file they go to. */
	public BufferSizer bufferSizer = BufferSizer.XYZ_RGB;

	// octree
	public BoundingBox presetBounds;
	public int blockSize;
	public float pointSpacing;
	public float tolerance;
	public int maxDepth;
	public int minDepth;
	public int step = 1;
	public double minValue;
	public int quality;
	public boolean useColor;
	public boolean assemble;
	public int maxThreads = Math.max(1, Runtime.getRuntime().availableProcessors() - 2);
	public LocatorMode locatorMode = LocatorMode.LOCATORS;
	public PointFilters filterMode = PointFilters.DEFAULT;
	/** The points kept; null keeps all. */
	public Predicate<CachePoint> pointFilter;

	private int depth;

	/** The settings in use. */
	public static Settings get() {
		return CURRENT;
	}

	/** Sets the depth of the octree that the cache is built to. */
	public void setDepth(int depth) {
		this.depth = depth;
	}
}
