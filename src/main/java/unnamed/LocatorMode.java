package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Where the scan files of a point-cache build are found: the PTS files under the input path,
 * every file under it (LOCATORS), or the files listed in the settings (E57). The files are read as
 * text point lists ({@link CachePoint#read}); this build has no E57 decoder.
 */
public enum LocatorMode {
	PTS,
	LOCATORS,
	E57;

	/** The scan files, each registered in the builder's path index. */
	public List<ScanItem> findItems(PointCacheBuilder builder, Settings settings) {
		List<ScanItem> items = new ArrayList<>();
		if (this == E57) {
			if (settings.inputFiles != null) {
				items.addAll(settings.inputFiles);
			}
		} else {
			try (Stream<Path> files = Files.walk(settings.inputPath)) {
				for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
					if (this == LOCATORS || file.getFileName().toString().toLowerCase().endsWith(".pts")) {
						items.add(new ScanItem(file, Files.size(file)));
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		for (ScanItem item : items) {
			builder.resolveIndex(item.getPath().toString());
		}
		return items;
	}

	/** The bounds of the points of the files that the settings keep. */
	public BoundingBox computeBounds(List<ScanItem> items, Settings settings) {
		BoundingBox bounds = new BoundingBox();
		for (ScanItem item : items) {
			CachePoint.read(item.getPath(), settings, point -> bounds.include(point.x(), point.y(), point.z()));
		}
		return bounds;
	}
}
