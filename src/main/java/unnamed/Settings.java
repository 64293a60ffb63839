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
	/** Subtracted from the x and y of the points; none if null. */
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
	/** Points closer than this to the point kept before them in their file are left out. */
	public float tolerance;
	/** The octree is at most this deep, and at least minDepth. */
	public int maxDepth = Integer.MAX_VALUE;
	public int minDepth;
	/** Every step-th point of a file is read. */
	public int step = 1;
	/** Points whose value (intensity) is below this are left out. */
	public double minValue = Double.NEGATIVE_INFINITY;
	/** The percentage of the points that the octree filter keeps. */
	public int quality = 100;
	/** Whether the points keep their colour: the layout of their records (see {@link Session#start}). */
	public boolean useColor;
	/** Whether the nodes' points are assembled into the one data file, or each node keeps its own file. */
	public boolean assemble;
	public int maxThreads = Math.max(1, Runtime.getRuntime().availableProcessors() - 2);
	public LocatorMode locatorMode = LocatorMode.LOCATORS;
	public PointFilters filterMode = PointFilters.DEFAULT;
	/** The points kept; null keeps all. */
	public Predicate<CachePoint> pointFilter;

	private int depth = Integer.MAX_VALUE;

	/** The settings in use. */
	public static Settings get() {
		return CURRENT;
	}

	/** Sets the depth of the octree that the cache is built to. */
	public void setDepth(int depth) {
		this.depth = depth;
	}

	public int getDepth() {
		return depth;
	}
}
