package unnamed;

import java.io.File;
import java.util.Locale;

/**
 * The model file formats, each known by its file extension.
 */
public enum ExportFormat {
	OBJ(".obj"),
	RVM(".rvm"),
	MSZ(".msz"),
	VSZ(".vsz");

	private final String extension;

	ExportFormat(String extension) {
		this.extension = extension;
	}

	/** @return whether the file's name ends with this format's extension, in any case */
	public boolean matches(File file) {
		return file.getName().toLowerCase(Locale.ROOT).endsWith(extension);
	}

	/** @return whether the matcher selects the files of this format */
	public boolean matches(FileMatcher matcher) {
		return extension.equalsIgnoreCase(matcher.getSuffix());
	}
}
