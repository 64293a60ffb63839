package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes the description of a point cache's octree: the format, the metadata, the index cube,
 * the block size and the point spacing, one "key value" line each.
 */
public final class OctreeWriter {

	private OctreeWriter() {
	}

	/** Writes the description to the stream and closes it. */
	public static void write(BoundingBox index, OutputStream out, int blockSize, OutputFormat format, Settings settings,
			ElementMetadata metadata) throws IOException {
		try (PrintWriter w = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8))) {
			w.println("format " + format.name());
			for (Map.Entry<String, Object> entry : metadata.entrySet()) {
				w.println(entry.getKey() + " " + entry.getValue());
			}
			w.println("min " + index.getMin().x + " " + index.getMin().y + " " + index.getMin().z);
			w.println("max " + index.getMax().x + " " + index.getMax().y + " " + index.getMax().z);
			w.println("blockSize " + blockSize);
			w.println("pointSpacing " + settings.pointSpacing);
			if (w.checkError()) {
				throw new IOException("the octree description could not be written");
			}
		}
	}
}
