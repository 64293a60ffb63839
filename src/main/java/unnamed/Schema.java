package unnamed;

import java.io.File;
import java.nio.file.Path;

/**
 * A site schema: a title, the folder its files are under and the image it is drawn from (if any).
 */
public class Schema {

	private final String title;
	private final Path baseDirectory;
	private final File source;
	private DisplaySettings displaySettings;

	/**
	 * @param source the image the schema is drawn from, relative to the base folder; null for none
	 */
	public Schema(String title, Path baseDirectory, File source) {
		this.title = title;
		this.baseDirectory = baseDirectory;
		this.source = source;
	}

	public String getTitle() {
		return this.title;
	}

	public Path getBaseDirectory() {
		return this.baseDirectory;
	}

	public File getSource() {
		return this.source;
	}

	/** Whether the schema's image is there. */
	public boolean hasImage() {
		return this.source != null && this.baseDirectory != null
				&& this.baseDirectory.resolve(this.source.getPath()).toFile().isFile();
	}

	/** How the views draw the schema; made on first use. */
	public DisplaySettings getDisplaySettings() {
		if (displaySettings == null) {
			displaySettings = new DisplaySettings();
		}
		return displaySettings;
	}
}
