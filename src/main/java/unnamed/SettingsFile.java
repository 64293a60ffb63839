package unnamed;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/** A settings file of key=value lines, read once when it is opened; a missing file holds no keys. */
public class SettingsFile {

	private final Properties values = new Properties();

	public SettingsFile(String name) {
		Path file = Paths.get(name);
		if (Files.isReadable(file)) {
			try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
				values.load(in);
			} catch (IOException e) {
				Log.logger.error(Log.describe(e));
			}
		}
	}

	/**
	 * @param required whether a missing key is an error
	 * @return the value of the key, trimmed; null when it is missing and not required
	 */
	public String getString(String key, boolean required) {
		String value = values.getProperty(key);
		if (value == null && required) {
			throw new IllegalStateException("missing setting " + key);
		}
		return value == null ? null : value.trim();
	}
}
