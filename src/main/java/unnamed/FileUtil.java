package unnamed;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;

/**
 * Checks on file names.
 */
public final class FileUtil {

	/** The program's code: its jar, or its class folder. */
	public static final File DEFAULT = codeLocation();
	/** The names of case files. */
	public static final DimensionSpec NAMES = new DimensionSpec("case.properties");

	private FileUtil() {
	}

	private static File codeLocation() {
		URL url = FileUtil.class.getProtectionDomain().getCodeSource().getLocation();
		try {
			return new File(url.toURI());
		} catch (URISyntaxException | IllegalArgumentException e) {
			return new File(url.getPath());
		}
	}

	/** Whether the format gives its points with the axes swapped (y up, as OBJ files do). */
	public static boolean isSwapped(ImportedFile format) {
		return format == ExportFormat.OBJ;
	}

	/** Whether {@code spec} names a file: not blank, and a path on this system. */
	public static boolean isValid(DimensionSpec spec) {
		String name = spec == null ? null : spec.toString();
		if (name == null || name.isBlank()) {
			return false;
		}
		try {
			Path.of(name);
			return true;
		} catch (InvalidPathException e) {
			return false;
		}
	}
}
