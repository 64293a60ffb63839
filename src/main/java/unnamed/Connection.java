package unnamed;

import java.nio.file.Path;

/**
 * The document that a load context is loaded for, and the project file it is read from (null: the document's
 * own).
 */
public class Connection {

	private final ElementSettings settings;
	private final Path file;

	public Connection(ElementSettings settings, Path file) {
		this.settings = settings;
		this.file = file;
	}

	public ElementSettings getSettings() {
		return settings;
	}

	public Path getFile() {
		return file;
	}
}
