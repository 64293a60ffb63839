package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FilenameUtils;

/**
 * Creating, reading and removing files and folders.
 */
public final class FileUtils2 {

	private FileUtils2() {
	}

	/** Removes the file {@code file} if it is there; a failure is logged. */
	public static boolean delete(Path file) {
		try {
			return Files.deleteIfExists(file);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/** Creates the folder {@code dir} and its parents where missing. */
	public static void ensureDir(Path dir) {
		try {
			Files.createDirectories(dir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Whether the file {@code file} can be written; with {@code createParents} its folder is created
	 * first where missing.
	 */
	public static boolean ensureWritable(Path file, boolean createParents) {
		Path parent = file.toAbsolutePath().getParent();
		if (createParents && parent != null && !Files.isDirectory(parent)) {
			try {
				Files.createDirectories(parent);
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
				return false;
			}
		}
		if (Files.exists(file)) {
			return Files.isWritable(file);
		}
		return parent != null && Files.isWritable(parent);
	}

	/** Creates the empty file {@code file} (and its folder) if it is missing; whether it is there afterwards. */
	public static boolean createFile(File file) {
		try {
			File parent = file.getAbsoluteFile().getParentFile();
			if (parent != null) {
				Files.createDirectories(parent.toPath());
			}
			if (!file.exists()) {
				Files.createFile(file.toPath());
			}
			return file.isFile();
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	/**
	 * The launch file of a project ({@link LaunchInfo#FILE_NAME}): in {@code file} if it is a folder, else beside it.
	 * With {@code create} it is made if it is missing.
	 */
	public static File getProjectFile(File file, boolean create) {
		File folder = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
		File launchFile = new File(folder, LaunchInfo.FILE_NAME);
		if (create) {
			createFile(launchFile);
		}
		return launchFile;
	}

	/** The file {@code name} in the folder {@code dir}. */
	public static File resolveFile(Path dir, String name) {
		return dir.resolve(name).toFile();
	}

	public static String readString(Path file) throws IOException {
		return Files.readString(file, StandardCharsets.UTF_8);
	}

	/** {@code path} without the extension of its file name. */
	public static String removeExtension(String path) {
		return FilenameUtils.removeExtension(path);
	}
}
