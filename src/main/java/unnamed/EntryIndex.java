package unnamed;

/**
 * What the index of a point cache's data file counts: the bytes and the entries.
 */
public class EntryIndex {
	public final long totalBytes;
	public final long entryCount;

	public EntryIndex(long totalBytes, long entryCount) {
		this.totalBytes = totalBytes;
		this.entryCount = entryCount;
	}
}
