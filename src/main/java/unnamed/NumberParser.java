package unnamed;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reading numbers, colours and property lists from text.
 */
public final class NumberParser {

	private NumberParser() {
	}

	/** The number written in {@code text}; a NumberFormatException when there is none. */
	public static Number parse(String text) {
		return Double.valueOf(text.trim());
	}

	/** The number in {@code text}, which must lie in [min, max]; a NumberFormatException otherwise. */
	public static Number parse(String text, double min, double max) {
		double value = parse(text).doubleValue();
		if (value < min || value > max) {
			throw new NumberFormatException(text + " is not in [" + min + ", " + max + "]");
		}
		return value;
	}

	/** The number in {@code text}, or {@code fallback} when there is none. */
	public static Number parse(String text, double fallback) {
		if (text == null) {
			return fallback;
		}
		try {
			return parse(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** A colour written "#rrggbb", "0xrrggbb" or "r,g,b" (0-255 each). */
	public static Color parseColor(String text) {
		String value = text.trim();
		if (value.contains(",")) {
			String[] parts = value.split(",");
			return new Color(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()));
		}
		return Color.decode(value);
	}

	/**
	 * The entries of the properties file {@code name} (a file, or else a resource on the class path),
	 * in the order of the file.
	 */
	public static Map<String, String> loadProperties(String name) throws FileNotFoundException {
		Path file = Path.of(name);
		InputStream in;
		try {
			if (Files.isRegularFile(file)) {
				in = Files.newInputStream(file);
			} else {
				in = NumberParser.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
				if (in == null) {
					throw new FileNotFoundException(name);
				}
			}
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Map<String, String> entries = new LinkedHashMap<>();
		Properties properties = new Properties() {
			private static final long serialVersionUID = 1L;

			@Override
			public synchronized Object put(Object key, Object value) {
				entries.put((String) key, (String) value);
				return super.put(key, value);
			}
		};
		try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			properties.load(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return entries;
	}

	/** Puts the entries of the properties file into {@code into}; returns the file's text. */
	public static String load(File file, ActionLog into) {
		try {
			String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
			into.load(text);
			return text;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
