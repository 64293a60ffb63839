package unnamed;

import java.io.File;
import java.util.Locale;

import javax.imageio.ImageIO;

/** The kinds of files an import list brings into a project, each into a folder of its own. */
public enum FieldGroup {
	/** Files of a model format. */
	MODELS,
	/** Images that Java can read. */
	IMAGES;

	/** The group of the file; null for a file of no group. */
	public static FieldGroup of(File file) {
		for (ExportFormat format : ExportFormat.values()) {
			if (format.matches(file)) {
				return MODELS;
			}
		}
		String name = file.getName();
		String suffix = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		return ImageIO.getImageReadersBySuffix(suffix).hasNext() ? IMAGES : null;
	}
}
