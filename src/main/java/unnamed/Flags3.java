package unnamed;

import java.io.File;

/**
 * A page to tile: its index, name and image type, the image file it is cut from and the kind of
 * file its kept copy is written as. The progress and messages of the tiling go to a listener.
 */
public class Flags3 {
	private final int pageIndex;
	private final String name;
	private final ImageType settings;
	private final File sourceFile;
	private final FileMatcher options;
	private final ProgressListener2 listener;

	public Flags3(int pageIndex, String name, ImageType settings, File sourceFile, FileMatcher options,
			ProgressListener2 listener) {
		this.pageIndex = pageIndex;
		this.name = name;
		this.settings = settings;
		this.sourceFile = sourceFile;
		this.options = options;
		this.listener = listener;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public String getName() {
		return name;
	}

	public ImageType getSettings() {
		return settings;
	}

	public File getSourceFile() {
		return sourceFile;
	}

	/** The kind of file the kept copy of the image is written as. */
	public FileMatcher getOptions() {
		return options;
	}

	/** @param progress the progress in percent */
	public void setProgress(int progress) {
		listener.setProgress(progress);
	}

	public void setMessage(String message) {
		listener.setMessage(message);
	}
}
