package unnamed;

import java.io.File;
import java.util.List;
import java.util.Objects;

/** A file type of the program (licence files, catalogue logs), known by its extension. */
public class AppSettings implements FileMatcher {

	private final String extension;

	/** @param extension the extension, with or without its leading dot */
	public AppSettings(String extension) {
		String ext = extension == null ? "" : extension.trim();
		this.extension = (ext.startsWith(".") ? ext.substring(1) : ext).toLowerCase();
	}

	@Override
	public String getSuffix() {
		return "." + extension;
	}

	/** The type that the file's extension names. */
	public static AppSettings fromFile(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return new AppSettings(dot < 0 ? "" : name.substring(dot + 1));
	}

	/** The extensions of the types, without dots, as a file-name filter takes them. */
	public static String[] extensionsOf(List<AppSettings> types) {
		return types.stream().map(type -> type.extension).toArray(String[]::new);
	}

	/** Whether an install's version is a well-formed version number (digits separated by dots). */
	public static boolean checkVersion(String version) {
		return version != null && version.trim().matches("\\d+(\\.\\d+)*");
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof AppSettings && ((AppSettings) other).extension.equals(extension);
	}

	@Override
	public int hashCode() {
		return Objects.hash(extension);
	}
}
