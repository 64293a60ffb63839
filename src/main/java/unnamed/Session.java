package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.DoubleConsumer;
import java.util.function.LongSupplier;

/**
 * A session that writes a point cache: its settings, the bounds of the cache, and the data file made of a header,
 * the index of the entries and their data. The traversal type names the order the cache is written in.
 *
 * @param <T> the traversal of the cache's tree
 */
public class Session<T> {

	/** The data is written in one stream after the index. */
	public static final int STREAM_MODE = 1;
	/** The data is written in blocks, each after its own index. */
	public static final int BLOCK_MODE = 0;

	private static final int HEADER_MAGIC = 0x50434348;

	public final Settings settings;
	public BoundingBox bounds;
	public int writeMode = BLOCK_MODE;
	public int entryCount;
	public ByteArrayOutputStream indexStream;
	public long dataLength;
	/** Writes the entries' data to the data file; gives the number of bytes it wrote. */
	public LongSupplier dataWriter;

	private final Class<T> traversalType;
	private final String outputName;
	private byte[] header;
	private long startTime;
	private long endTime;

	/**
	 * @param traversalType the traversal of the cache's tree
	 * @param outputName the name of the output file in the settings' output folder; null for the traversal's name
	 * @param settings the settings of the build
	 */
	public Session(Class<T> traversalType, String outputName, Settings settings) {
		this.traversalType = traversalType;
		this.outputName = outputName;
		this.settings = settings;
	}

	/** Starts the session at the time the settings were made; the point records keep the colour if the settings do. */
	public void start(long createdAt) {
		startTime = createdAt;
		settings.bufferSizer = settings.useColor ? BufferSizer.XYZ_RGB : BufferSizer.XYZ;
	}

	/** Makes the output folder ready. */
	public void prepare() {
		if (settings.outputDir != null) {
			try {
				Files.createDirectories(settings.outputDir);
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
		}
	}

	/** The file that the cache tree is written to. */
	public File getOutputFile() {
		String name = outputName != null ? outputName : traversalType.getSimpleName().toLowerCase() + ".bin";
		return settings.outputDir.resolve(name).toFile();
	}

	/** Makes the header of the data file: the write mode, the number of entries and the lengths that follow. */
	public void writeHeader() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (DataOutputStream out = new DataOutputStream(bytes)) {
			out.writeInt(HEADER_MAGIC);
			out.writeInt(writeMode);
			out.writeInt(entryCount);
			out.writeLong(indexStream == null ? 0L : indexStream.size());
			out.writeLong(dataLength);
		}
		header = bytes.toByteArray();
	}

	/**
	 * Writes the header, the index and the data to the stream.
	 *
	 * @param progress gets the part written so far, from 0 to 1
	 * @return the number of bytes written
	 */
	public long writeData(DataOutputStream out, DoubleConsumer progress) throws IOException {
		if (header == null) {
			writeHeader();
		}
		long written = 0L;
		out.write(header);
		written += header.length;
		progress.accept(0.0);
		if (indexStream != null) {
			indexStream.writeTo(out);
			written += indexStream.size();
		}
		if (dataWriter != null) {
			written += dataWriter.getAsLong();
		}
		out.flush();
		progress.accept(1.0);
		return written;
	}

	/** Ends the session and logs how long it took. */
	public void complete() {
		endTime = System.currentTimeMillis();
		Log.logger.info("cache written in " + Log.formatDuration(endTime - startTime));
	}

	/** Releases the session's buffers. */
	public void shutdown() {
		indexStream = null;
		dataWriter = null;
		header = null;
	}
}
