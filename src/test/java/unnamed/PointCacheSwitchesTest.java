package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.Point2d;
import geometry.Point32;

/** The switches of PointCacheBuilder, through the parts of the build that read them. */
class PointCacheSwitchesTest {

	@TempDir
	Path folder;

	/** Settings of a build over a cube of side 256 whose cells have a side of 1: 8 levels deep. */
	private Settings settings() {
		Settings settings = new Settings();
		settings.outputDir = folder;
		settings.blockSize = 1;
		settings.pointSpacing = 1;
		return settings;
	}

	private static BoundingBox index() {
		BoundingBox index = new BoundingBox();
		index.setCenter(new Point32());
		index.setHalfSize(128);
		return index;
	}

	private List<Integer> read(Settings settings, String... lines) throws IOException {
		Path file = Files.write(folder.resolve("scan.pts"), List.of(lines));
		List<Integer> numbers = new ArrayList<>();
		CachePoint.read(file, settings, point -> numbers.add(point.getIndex()));
		return numbers;
	}

	@Test
	void theReadingSwitchesChooseThePoints() throws IOException {
		Settings settings = settings();
		settings.origin = new Point2d(100, 200);
		settings.minValue = 0;
		settings.tolerance = 0.001f;
		List<CachePoint> points = new ArrayList<>();
		Path file = Files.write(folder.resolve("scan.pts"),
				List.of("5", "101 202 3 5 1 2 3", "101 202 3.0005 5 1 2 3", "102 202 3 -1 1 2 3", "103 204 5",
						"104 206 7 0 4 5 6"));
		CachePoint.read(file, settings, points::add);
		// the origin is subtracted; a repeat within the tolerance and a value below the least are left out
		assertEquals(List.of(new CachePoint(0, 1, 2, 3, 0x010203), new CachePoint(3, 3, 4, 5, 0),
				new CachePoint(4, 4, 6, 7, 0x040506)), points);

		String[] six = { "0 0 0", "1 0 0", "2 0 0", "3 0 0", "4 0 0", "5 0 0" };
		settings.step = 2;
		assertEquals(List.of(0, 2, 4), read(settings, six));
		settings.quality = 50;
		// the step counts the points the quality keeps
		assertEquals(List.of(1, 5), read(settings, six));
		settings.step = 1;
		assertEquals(List.of(1, 3, 5), read(settings, six));
	}

	@Test
	void theDepthsBoundTheOctree() {
		Settings settings = settings();
		assertEquals(8, new TreeTraversal(index(), settings).getMaxLevel());
		settings.setDepth(5);
		assertEquals(5, new TreeTraversal(index(), settings).getMaxLevel());
		settings.maxDepth = 4;
		assertEquals(4, new TreeTraversal(index(), settings).getMaxLevel());
		settings.setDepth(1);
		settings.minDepth = 2;
		assertEquals(2, new TreeTraversal(index(), settings).getMaxLevel());
	}

	@Test
	void colourAndAssemblyShapeTheRecords() throws IOException {
		Settings settings = settings();
		new Session<>(TreeTraversal.class, null, settings).start(0);
		assertEquals(BufferSizer.XYZ, settings.bufferSizer);
		settings.useColor = true;
		new Session<>(TreeTraversal.class, null, settings).start(0);
		assertEquals(BufferSizer.XYZ_RGB, settings.bufferSizer);

		for (boolean assemble : new boolean[] { true, false }) {
			settings.assemble = assemble;
			TreeTraversal tree = new TreeTraversal(index(), settings);
			CacheBlock block = new CacheBlock("", ByteBuffer.allocate(64), 4);
			block.begin("scan", tree.getRoot(), settings.bufferSizer);
			block.add(new CachePoint(0, 1, 2, 3, 7));
			Map<CacheFile, CacheEntry> entries = new HashMap<>();
			// assembled, the node's points stay in memory for the data file; else they go to the node's own file
			assertEquals(assemble ? 16 : 0, block.drainTo(entries, new byte[16]));
			assertEquals(assemble, !entries.isEmpty());
			assertEquals(assemble ? 0 : 16, tree.getRoot().getFile().length());
		}
	}
}
