package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.UIManager;

/** A file or folder of a project tree, under the tree's root folder. */
public class FileNode implements SelectableItem {

	/** Flag holder: a non-null table keeps the callers on their plain path. */
	private static final int[] FLAGS = {};

	private final Path root;
	private final Path file;

	public FileNode(Path root, Path file) {
		this.root = root;
		this.file = file;
	}

	public static int[] getFlags() {
		return FLAGS;
	}

	/** The file's full path. */
	public String getPath() {
		return file.toString();
	}

	@Override
	public String getName() {
		Path name = file.getFileName();
		return name == null ? file.toString() : name.toString();
	}

	@Override
	public Icon getIcon() {
		return UIManager.getIcon(Files.isDirectory(file) ? "FileView.directoryIcon" : "FileView.fileIcon");
	}

	@Override
	public Path getRelativePath() {
		return root.relativize(file);
	}
}
