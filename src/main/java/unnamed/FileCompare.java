package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Compares a newly written file with the one of the same name in an output folder. */
public final class FileCompare {

	private FileCompare() {
	}

	/**
	 * @param backup where the folder's file is kept when it differs
	 * @return 0 when both files hold the same bytes, 1 when they differ, -1 when the folder has no
	 *         such file or it can't be read
	 */
	public static int compare(String file, String directory, String backup) {
		Path fresh = Paths.get(file);
		Path old = Paths.get(directory).resolve(fresh.getFileName());
		try {
			if (!Files.isRegularFile(old)) {
				return -1;
			}
			if (Files.mismatch(fresh, old) == -1L) {
				return 0;
			}
			Files.copy(old, Paths.get(backup), StandardCopyOption.REPLACE_EXISTING);
			return 1;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return -1;
		}
	}
}
