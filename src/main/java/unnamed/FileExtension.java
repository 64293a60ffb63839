package unnamed;

import java.nio.file.Path;

/** The extension of a kind of file that the exports write, such as "csv". */
public final class FileExtension {

	private final String extension;

	public FileExtension(String extension) {
		this.extension = extension.startsWith(".") ? extension.substring(1) : extension;
	}

	public String getExtension() {
		return this.extension;
	}

	/**
	 * The name of a file of this kind.
	 *
	 * @param replace whether an extension that {@code name} already has is dropped first
	 */
	public String fileName(String name, boolean replace) {
		String base = replace ? FileUtils2.removeExtension(name) : name;
		return base + "." + this.extension;
	}

	/** The path with the file name of this kind, in the same folder. */
	public Path appendTo(Path path, boolean replace) {
		return path.resolveSibling(fileName(path.getFileName().toString(), replace));
	}
}
