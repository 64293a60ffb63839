package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * A buffer of point records read from one scan file, on its way into the cache's octree. The
 * first and the last block of a file say so.
 */
public class CacheBlock {
	public String name;
	public boolean first;
	public boolean last;
	private final ByteBuffer buffer;
	private final int units;
	private CacheFile root;
	private BufferSizer layout;
	private int count;
	private int direct;

	public CacheBlock(String name, ByteBuffer buffer, int units) {
		this.name = name;
		this.buffer = buffer;
		this.units = units;
	}

	/** Empties the block for its next use. */
	public void reset() {
		buffer.clear();
		name = "";
		first = false;
		last = false;
		count = 0;
		direct = 0;
	}

	/** Starts filling the block with points of the named file for the tree. */
	void begin(String name, CacheFile root, BufferSizer layout) {
		this.name = name;
		this.root = root;
		this.layout = layout;
	}

	/** Adds the point; false when the block is full. */
	boolean add(CachePoint point) {
		if (count >= units) {
			return false;
		}
		layout.put(buffer, point);
		count++;
		return true;
	}

	/**
	 * Hands the points to the nodes of the tree: into the node's entry in memory, or straight to
	 * the node's file when the node was unloaded before or the tree is not assembled.
	 *
	 * @param record room for one point record
	 * @return the bytes put into entries
	 */
	public int drainTo(Map<CacheFile, CacheEntry> entries, byte[] record) throws IOException {
		int size = layout.bytesPerPoint();
		int written = 0;
		Map<CacheFile, ByteArrayOutputStream> toFiles = new HashMap<>();
		for (int i = 0; i < count; i++) {
			int at = i * size;
			buffer.get(at, record, 0, size);
			CacheFile node = root.locate(buffer.getFloat(at), buffer.getFloat(at + 4), buffer.getFloat(at + 8));
			if (node.writesOwnFile()) {
				toFiles.computeIfAbsent(node, n -> new ByteArrayOutputStream()).write(record, 0, size);
			} else {
				entries.computeIfAbsent(node, CacheEntry::new).add(record, size);
				written += size;
			}
		}
		for (Map.Entry<CacheFile, ByteArrayOutputStream> toFile : toFiles.entrySet()) {
			try (OutputStream out = new FileOutputStream(toFile.getKey().getFile(), true)) {
				toFile.getValue().writeTo(out);
			}
			direct += toFile.getValue().size();
		}
		return written;
	}

	/** The bytes that the last drain wrote straight to files. */
	public int directBytes() {
		return direct;
	}

	public int totalBytes() {
		return layout == null ? 0 : count * layout.bytesPerPoint();
	}

	/** Writes the entry's records to the end of the node's file (or to out, if given) and empties it. */
	public static void unload(CacheFile file, OutputStream out, CacheEntry entry) throws IOException {
		if (out != null) {
			entry.writeTo(out);
		} else {
			try (OutputStream append = new FileOutputStream(file.getFile(), true)) {
				entry.writeTo(append);
			}
		}
		entry.clear();
	}
}
