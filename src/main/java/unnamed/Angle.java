package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Optional;

/**
 * A value kept as the text that the user or a file gave, with the type that it stands for (a
 * path, a link); and the opening of files and folders with the desktop's programs.
 */
public class Angle {
	private final String text;
	private final Class<?> type;

	public Angle(String text, Class<?> type) {
		this.text = text;
		this.type = type;
	}

	/**
	 * The value as a path, for a value of the type Path with a text.
	 *
	 * @param settings the settings that the value was read with
	 * @param host the model that the value belongs to
	 * @return empty for another type or an empty text
	 */
	public Optional<Path> resolve(Object settings, Object host) {
		if (this.type != Path.class || this.text == null || this.text.isBlank()) {
			return Optional.empty();
		}
		return Optional.of(Path.of(this.text.trim()));
	}

	@Override
	public String toString() {
		return this.text;
	}

	/** Opens the file or the folder with the program that the desktop has for it. */
	public static void open(Path path) {
		if (path == null || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			Log.logger.error("Cannot open " + path);
			return;
		}
		try {
			Desktop.getDesktop().open(path.toFile());
		} catch (IOException | IllegalArgumentException e) {
			Log.logger.error("Cannot open " + path + ": " + e.getMessage());
		}
	}
}
