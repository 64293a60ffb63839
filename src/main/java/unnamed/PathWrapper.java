/*
 * Wraps a Path of the default file system so that every Path the API hands back is a PathWrapper
 * too. Constructors and path arguments pass through unwrap, so comparisons and resolutions run on
 * bare paths. Queries go straight to the held path, and results that are paths come back through
 * wrap.
 */
package unnamed;

import java.io.IOException;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;

/**
 * A path made by {@link PathFactory}: it holds a path of the default file system and answers
 * through it. The paths it gives back are wrapped too.
 */
public class PathWrapper implements Path {

	/**
	 * Never a PathWrapper itself, because the constructor unwraps its argument, so wrappers do not
	 * nest.
	 */
	private final Path path;

	public PathWrapper(Path path) {
		this.path = unwrap(path);
	}

	public PathWrapper(URI uri) {
		this(Paths.get(uri));
	}

	public PathWrapper(String path) {
		this(Paths.get(path));
	}

	/**
	 * Lets an operation on two wrapped paths act on their inner paths.
	 */
	private static Path unwrap(Path path) {
		return path instanceof PathWrapper wrapper ? wrapper.path : path;
	}

	/**
	 * Keeps null results null, as from getParent of a root or getFileName of an empty path.
	 */
	private static Path wrap(Path path) {
		return path == null ? null : new PathWrapper(path);
	}

	@Override
	public FileSystem getFileSystem() {
		return path.getFileSystem();
	}

	@Override
	public boolean isAbsolute() {
		return path.isAbsolute();
	}

	@Override
	public Path getRoot() {
		return wrap(path.getRoot());
	}

	@Override
	public Path getFileName() {
		return wrap(path.getFileName());
	}

	@Override
	public Path getParent() {
		return wrap(path.getParent());
	}

	@Override
	public int getNameCount() {
		return path.getNameCount();
	}

	@Override
	public Path getName(int index) {
		return wrap(path.getName(index));
	}

	@Override
	public Path subpath(int beginIndex, int endIndex) {
		return wrap(path.subpath(beginIndex, endIndex));
	}

	@Override
	public boolean startsWith(Path other) {
		return path.startsWith(unwrap(other));
	}

	@Override
	public boolean endsWith(Path other) {
		return path.endsWith(unwrap(other));
	}

	@Override
	public Path normalize() {
		return wrap(path.normalize());
	}

	@Override
	public Path resolve(Path other) {
		return wrap(path.resolve(unwrap(other)));
	}

	@Override
	public Path relativize(Path other) {
		return wrap(path.relativize(unwrap(other)));
	}

	@Override
	public URI toUri() {
		return path.toUri();
	}

	@Override
	public Path toAbsolutePath() {
		return wrap(path.toAbsolutePath());
	}

	@Override
	public Path toRealPath(LinkOption... options) throws IOException {
		return wrap(path.toRealPath(options));
	}

	@Override
	public WatchKey register(WatchService watcher, WatchEvent.Kind<?>[] events, WatchEvent.Modifier... modifiers)
			throws IOException {
		// The watch key is the held path's own and is not wrapped.
		return path.register(watcher, events, modifiers);
	}

	@Override
	public int compareTo(Path other) {
		return path.compareTo(unwrap(other));
	}

	@Override
	public boolean equals(Object other) {
		// Equal only to another PathWrapper over an equal path; hashCode uses the same inner path,
		// which keeps the two consistent.
		return other instanceof PathWrapper wrapper && path.equals(wrapper.path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path.toString();
	}
}
