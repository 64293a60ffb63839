package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Numbers the paths of a point-cache build: each path registered once, in order.
 */
public class PathIndex {
	private final List<String> paths = new ArrayList<>();
	private final String suffix;
	private final boolean recursive;

	/**
	 * @param settings  its suffix chooses the files that {@link #load} takes
	 * @param recursive whether {@link #load} looks into sub-folders
	 */
	public PathIndex(Settings settings, boolean recursive) {
		this.suffix = settings.suffix != null ? settings.suffix : "";
		this.recursive = recursive;
	}

	public synchronized void register(String path) {
		if (!paths.contains(path)) {
			paths.add(path);
		}
	}

	/** The number of the path, or -1 if it is not registered. */
	public synchronized int indexOf(String path) {
		return paths.indexOf(path);
	}

	/** Registers the files in the folder whose names end with the suffix. */
	public void load(Path dir) throws IOException {
		try (Stream<Path> files = recursive ? Files.walk(dir) : Files.list(dir)) {
			files.filter(Files::isRegularFile).map(Path::toString).filter(p -> p.endsWith(suffix)).sorted().forEach(this::register);
		}
	}

	public synchronized String describe() {
		return paths.size() + " paths";
	}
}
