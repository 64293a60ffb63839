package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * A zip archive of files of a session, with a properties entry that holds its version and the date it was made.
 * The files are stored under their path relative to the archive's base folder.
 */
public class ProjectArchive {

	private static final String PROPERTIES = "archive.properties";
	private static final String VERSION = "version";
	private static final String DATE = "date";

	private final Properties properties = new Properties();
	private final List<Path> files = new ArrayList<>();
	private Path baseDir;

	private ProjectArchive(Path baseDir) {
		this.baseDir = baseDir;
		properties.setProperty(DATE, String.valueOf(System.currentTimeMillis()));
	}

	/** A new, empty archive of files under {@code source} (a folder, or the folder of a file). */
	public static ProjectArchive fromDirectory(File source) {
		return new ProjectArchive(source.isDirectory() ? source.toPath() : source.toPath().getParent());
	}

	/** The archive {@code zip} as it was written, without its files; null if there is none. */
	public static ProjectArchive read(Path zip) throws IOException {
		if (!Files.isRegularFile(zip)) {
			return null;
		}
		ProjectArchive archive = new ProjectArchive(zip.getParent());
		try (ZipFile file = new ZipFile(zip.toFile())) {
			ZipEntry entry = file.getEntry(PROPERTIES);
			if (entry != null) {
				try (InputStream in = file.getInputStream(entry)) {
					archive.properties.load(in);
				}
			}
		}
		return archive;
	}

	public void setBaseDir(Path baseDir) {
		this.baseDir = baseDir;
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public String getVersion() {
		return properties.getProperty(VERSION, "");
	}

	public Date getDate() {
		return new Date(Long.parseLong(properties.getProperty(DATE, "0")));
	}

	public void addFile(Path file) throws IOException {
		if (!Files.isRegularFile(file)) {
			throw new NoSuchFileException(file.toString());
		}
		files.add(file);
	}

	/** Writes the archive to {@code zip}; whether it was written. */
	public boolean writeTo(Path zip) {
		try (OutputStream out = Files.newOutputStream(zip); ZipOutputStream zipOut = new ZipOutputStream(out)) {
			zipOut.putNextEntry(new ZipEntry(PROPERTIES));
			properties.store(zipOut, null);
			zipOut.closeEntry();
			for (Path file : files) {
				Path name = baseDir == null ? file.getFileName() : baseDir.relativize(file);
				zipOut.putNextEntry(new ZipEntry(name.toString().replace(File.separatorChar, '/')));
				Files.copy(file, zipOut);
				zipOut.closeEntry();
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}
}
