package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * What the user did in a file dialog: whether the choice was approved, and the chosen files.
 */
public class FileDialogResult {

	private final boolean approved;
	private final List<File> files;

	public FileDialogResult(boolean approved, File... files) {
		this.approved = approved;
		this.files = Arrays.asList(files);
	}

	public boolean isApproved() {
		return approved;
	}

	/** The (first) chosen file, or null if none was chosen. */
	public File getFile() {
		return files.isEmpty() ? null : files.get(0);
	}

	/** All the chosen files, in their order. */
	public List<File> getFiles() {
		return files;
	}
}
