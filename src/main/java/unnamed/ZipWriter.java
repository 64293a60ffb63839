package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

/** A zip file being written, entry by entry, by the items of an export. */
public class ZipWriter implements Closeable {

	private final ZipOutputStream out;

	public ZipWriter(File file) throws IOException {
		this.out = new ZipOutputStream(new FileOutputStream(file));
	}

	@Override
	public void close() throws IOException {
		this.out.close();
	}
}
