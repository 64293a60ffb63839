package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Checks the path of a file to read.
 */
public class PathValidator {
	/** Accepts a regular file that can be read. */
	public static final PathValidator DEFAULT = new PathValidator();

	public boolean isValid(Path path) {
		return path != null && Files.isRegularFile(path) && Files.isReadable(path);
	}
}
