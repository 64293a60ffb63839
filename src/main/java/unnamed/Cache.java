package unnamed;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Files of a folder held in memory under a key: loaded once, kept until they are flushed.
 */
public class Cache {

	private final Path folder;
	private final Map<String, byte[]> entries = new ConcurrentHashMap<>();

	public Cache(Path folder) {
		this.folder = folder;
	}

	/**
	 * Reads the file {@code name} of the folder into the entry {@code key}, unless that entry is loaded.
	 *
	 * @return the content of the entry
	 * @throws UncheckedIOException if the file cannot be read
	 */
	public byte[] load(String key, String name) {
		return entries.computeIfAbsent(key, k -> {
			try {
				return Files.readAllBytes(folder.resolve(name));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
	}

	/** Drops the entry {@code key} from memory. */
	public void flush(String key) {
		entries.remove(key);
	}
}
