package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

/** Keeps a copy of the preferences' cache file in the export folder of a camera model. */
public class ExportHandler {
	private final CameraModel target;
	private Path copied;

	public ExportHandler(CameraModel target) {
		this.target = target;
	}

	/** The camera model whose export folder holds the copy. */
	public CameraModel getTarget() {
		return target;
	}

	private Path folder() {
		return PathSanitizer.getInstance().getExportDirectory(target);
	}

	/** Copies the file into the export folder. */
	public Result2 copyTo(File file) {
		if (!file.isFile()) {
			return Result2.SKIP;
		}
		try {
			copied = folder().resolve(file.getName());
			Files.copy(file.toPath(), copied, StandardCopyOption.REPLACE_EXISTING);
			return Result2.SUCCESS;
		} catch (IOException e) {
			Log.logger.warn(e.getMessage());
			return Result2.FAIL;
		}
	}

	/** Drops the copy of a file the export no longer takes, such as a cache file that another one replaced. */
	public void release(Path file) {
		Path copy = folder().resolve(file.getFileName());
		try {
			if (!copy.equals(copied)) {
				Files.deleteIfExists(copy);
			}
		} catch (IOException e) {
			Log.logger.warn(e.getMessage());
		}
	}
}
