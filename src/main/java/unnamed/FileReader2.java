package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Checks on files to read.
 */
public final class FileReader2 {

	/** Mode 1: file errors go to the log only (mode 0 would also print them on the console). */
	private static final int MODE = 1;

	private FileReader2() {
	}

	/** Flag holder left in the code: the way file errors are reported. */
	public static int getMode() {
		return MODE;
	}

	/** Whether the file {@code name} exists and can be opened for reading. */
	public static boolean isReadable(String name) throws IOException {
		Path file = Path.of(name);
		if (!Files.isRegularFile(file)) {
			return false;
		}
		try (InputStream in = Files.newInputStream(file)) {
			return true;
		} catch (AccessDeniedException e) {
			return false;
		}
	}
}
