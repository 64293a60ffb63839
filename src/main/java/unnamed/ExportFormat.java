package unnamed;

import java.io.File;
import java.util.Locale;

/**
 * The model file formats, each known by its file extension.
 */
public enum ExportFormat implements ImportedFile {
	OBJ(".obj"),
	RVM(".rvm"),
	MSZ(".msz"),
	VSZ(".vsz");

	private final String extension;

	ExportFormat(String extension) {
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}

	@Override
	public FormatType getType() {
		return new FormatType(null, null, null, name(), null);
	}

	/** RVM files keep their parts in a tree of folders. */
	@Override
	public boolean supportsSubfolders() {
		return this == RVM;
	}

	/** OBJ files carry no coordinate format of their own. */
	@Override
	public boolean acceptsUserFormat(File file) {
		return this == OBJ;
	}

	/** OBJ files carry no length unit of their own. */
	@Override
	public boolean hasUnits() {
		return this == OBJ;
	}

	/** OBJ files can bring their materials or leave them. */
	@Override
	public boolean supportsOptions() {
		return this == OBJ;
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
