package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The point records of one cache node kept in memory. Entries sort the largest first, the order
 * in which they are unloaded to their files.
 */
public class CacheEntry implements Comparable<CacheEntry> {
	private final CacheFile file;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();

	public CacheEntry(CacheFile file) {
		this.file = file;
	}

	public CacheFile getFile() {
		return file;
	}

	public int size() {
		return data.size();
	}

	void add(byte[] record, int length) {
		data.write(record, 0, length);
	}

	public void writeTo(OutputStream out) throws IOException {
		data.writeTo(out);
	}

	void clear() {
		data.reset();
	}

	@Override
	public int compareTo(CacheEntry other) {
		return Integer.compare(other.size(), size());
	}
}
