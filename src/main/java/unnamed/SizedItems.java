/*
 * Holds scan items, their path and the total of their sizes, computed once in the constructor. If
 * summing throws, an error is logged and size stays 0.
 */
package unnamed;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class SizedItems {
	public final long size;
	public final List<ScanItem> items;
	final Path path;
	/**
	 * Filled by the static block. Index 2 is logged first, 0 on failure, and 1 before the size.
	 */
	private static final String[] strings;

	// Decodes the string table: each chunk is prefixed by its length.
	static {
		String[] decoded = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char chunkLength = '\u0017';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
					case 0:
						key = 102;
						break;
					case 1:
						key = 56;
						break;
					case 2:
						key = 34;
						break;
					case 3:
						key = 53;
						break;
					case 4:
						key = 31;
						break;
					case 5:
						key = 22;
						break;
					default:
						key = 26;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ (26 ^ key));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += chunkLength) < encodedLength) {
				chunkLength = encoded.charAt(offset);
			} else {
				strings = decoded;
				break;
			}
		}
	}

	public SizedItems(List<ScanItem> items, Path path) {
		this.items = items;
		this.path = path;
		Log.logger.info(strings[2]);
		AtomicLong sizeCalculator = new AtomicLong(0L);
		long calculatedSize = 0L;
		try {
			// Example: sizes 10, 20 and 5 sum to 35.
			calculatedSize = items.stream()
				.mapToLong(ScanItem::getSize)
				.sum();
		} catch (Exception e) {
			Log.logger.error(strings[0]);
			Log.logger.error(Log.describe(e));
		}
		// Assigned after the try, so the final field is set exactly once.
		size = calculatedSize;
		Log.logger.info(strings[1] + size);
	}
}
