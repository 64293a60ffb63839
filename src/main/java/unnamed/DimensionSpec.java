package unnamed;

import java.io.File;

/**
 * A file name (or path) spec: the name of a file, from which names of files of the same type are
 * formed.
 */
public class DimensionSpec {
	private final String name;

	public DimensionSpec(String name) {
		this.name = name != null ? name : "";
	}

	public DimensionSpec(File file) {
		this(file != null ? file.getPath() : null);
	}

	public static DimensionSpec forFile(File file) {
		return new DimensionSpec(file);
	}

	/**
	 * The extension of the spec's file name, without the dot; empty if it has none.
	 */
	public String getExtension() {
		String fileName = new File(name).getName();
		int dot = fileName.lastIndexOf('.');
		return dot > 0 ? fileName.substring(dot + 1) : "";
	}

	/**
	 * A file name formed from a base name, with the spec's extension if wanted and there is one.
	 */
	public String formatName(String baseName, boolean withExtension) {
		String extension = getExtension();
		return withExtension && !extension.isEmpty() ? baseName + "." + extension : baseName;
	}

	@Override
	public String toString() {
		return name;
	}
}
