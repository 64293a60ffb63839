package unnamed;

import java.nio.file.Path;

/** The project that the user chose to open: its folder. */
public class ProjectSource {

	private final Path path;

	public ProjectSource(Path path) {
		this.path = path;
	}

	public Path getPath() {
		return path;
	}
}
