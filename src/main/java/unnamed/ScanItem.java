package unnamed;

import java.io.File;
import java.nio.file.Path;

/** A file found by a scan, with its size in bytes. */
public class ScanItem {

	private final Path path;
	private final long size;

	public ScanItem(Path path, long size) {
		this.path = path;
		this.size = size;
	}

	public Path getPath() {
		return this.path;
	}

	public File getFile() {
		return this.path.toFile();
	}

	public long getSize() {
		return this.size;
	}
}
