package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Finding, checking and preparing files and folders. The empty path ({@link #EMPTY_PATH}) stands for
 * "no path".
 */
public final class FileFinder {

	/** The path with no name, which stands for "no path". */
	public static final Path EMPTY_PATH = Path.of("");
	public static final Path emptyPath = EMPTY_PATH;
	public static final Path fallback = EMPTY_PATH;

	private FileFinder() {
	}

	/** {@code path} as a class path resource name, with "/" between its names. */
	public static String toResourcePath(Path path) {
		return path.toString().replace(File.separatorChar, '/');
	}

	/** Whether {@code dir} is a folder, or one that can be made: it is not there and its parent is a folder. */
	public static boolean isValidDirectory(Path dir) {
		if (dir == null || dir.toString().isEmpty()) {
			return false;
		}
		Path parent = dir.toAbsolutePath().getParent();
		return Files.isDirectory(dir) || !Files.exists(dir) && parent != null && Files.isDirectory(parent);
	}

	/**
	 * Makes sure that {@code dir} is a folder that can be written to, creating it (and its parents)
	 * if {@code create} is set.
	 */
	public static boolean prepareDirectory(Path dir, boolean create) {
		if (dir == null || dir.toString().isEmpty()) {
			return false;
		}
		if (!Files.exists(dir) && create) {
			try {
				Files.createDirectories(dir);
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
				return false;
			}
		}
		return Files.isDirectory(dir) && Files.isWritable(dir);
	}

	/** Creates the folder {@code dir} and its parents where missing. */
	public static void ensureDirectory(Path dir) throws IOException {
		Files.createDirectories(dir);
	}

	/** Makes ready to write {@code file} anew: creates its folder and removes an old file. */
	public static void prepare(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			Files.createDirectories(parent.toPath());
		}
		Files.deleteIfExists(file.toPath());
	}

	/** Whether the file {@code path} can be written: it is writable, or it is missing from a writable folder. */
	public static boolean isWritable(String path) {
		Path file = Path.of(path).toAbsolutePath();
		if (Files.exists(file)) {
			return Files.isRegularFile(file) && Files.isWritable(file);
		}
		Path parent = file.getParent();
		return parent != null && Files.isDirectory(parent) && Files.isWritable(parent);
	}

	/** Writes {@code content} to {@code file}, in place of what it held, creating its folder if {@code createDirs}. */
	public static void writeFile(Path file, String content, boolean createDirs) {
		try {
			Path parent = file.toAbsolutePath().getParent();
			if (createDirs && parent != null) {
				Files.createDirectories(parent);
			}
			Files.writeString(file, content, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** {@code name} without what follows the last {@code separator} (e.g. an extension), separator included. */
	public static String stripExtension(String name, String separator) {
		int index = name.lastIndexOf(separator);
		return index > 0 ? name.substring(0, index) : name;
	}

	/** A file name without its extension. */
	public static String nameOf(String fileName) {
		return stripExtension(fileName, ".");
	}

	/** The files in {@code dir} that {@code matcher} accepts, and with {@code recursive} those in its sub-folders. */
	public static List<File> find(File dir, FileMatcher matcher, boolean recursive) {
		List<File> found = new ArrayList<>();
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return found;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				if (recursive) {
					found.addAll(find(file, matcher, true));
				}
			} else if (matcher.matches(file)) {
				found.add(file);
			}
		}
		return found;
	}

	/**
	 * Flag holder left in the code: a non-null result sends InfoToolTip down its junk branch, so there
	 * is none.
	 */
	public static int[] getVersion() {
		return null;
	}
}
