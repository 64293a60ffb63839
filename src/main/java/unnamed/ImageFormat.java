package unnamed;

import java.io.File;
import java.util.Locale;

/**
 * The image file formats the program writes, with their file extensions.
 */
public enum ImageFormat {
	PNG(".png"),
	JPG(".jpg");

	private final String extension;

	ImageFormat(String extension) {
		this.extension = extension;
	}

	/** @return the file extension with its leading dot */
	public String extension() {
		return extension;
	}

	/** @return the format that the file's extension names: JPG for .jpg and .jpeg, else PNG */
	public static ImageFormat forFile(File file) {
		String name = file.getName().toLowerCase(Locale.ROOT);
		if (name.endsWith(".jpg") || name.endsWith(".jpeg"))
			return JPG;
		return PNG;
	}
}
