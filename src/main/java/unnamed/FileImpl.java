/*
 * A File subclass whose constructors pass their arguments to the matching File constructors,
 * adding no state.
 */
package unnamed;

import java.io.File;
import java.net.URI;

/**
 * A file made by {@link PathFactory}.
 */
public class FileImpl extends File {

	/**
	 * Only the given file's path string is taken.
	 */
	public FileImpl(File file) {
		super(file.getPath());
	}

	public FileImpl(URI uri) {
		super(uri);
	}

	public FileImpl(File parent, String child) {
		super(parent, child);
	}

	public FileImpl(String path) {
		super(path);
	}

	public FileImpl(String parent, String child) {
		super(parent, child);
	}
}
