package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The program's file chooser, and two one-call dialogs for a folder and for a file path.
 */
public class FileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;

	public FileChooser() {
	}

	public FileChooser(File currentDirectory) {
		super(currentDirectory);
	}

	/** @param start the folder to start in, as text; null or empty for the default */
	public static Path chooseDirectory(String title, String start, Component parent) {
		return chooseDirectory(title, CollectionUtil.isEmpty(start) ? null : Path.of(start), parent);
	}

	/** Lets the user choose a folder; returns it, or null if the dialog was cancelled. */
	public static Path chooseDirectory(String title, Path start, Component parent) {
		FileChooser chooser = new FileChooser(start != null ? start.toFile() : null);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		if (chooser.showOpenDialog(parent) != APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return null;
		}
		return chooser.getSelectedFile().toPath();
	}

	/**
	 * Lets the user choose a path.
	 *
	 * @param start         the folder to start in, or null for the user's folder
	 * @param fileName      the file name to propose, or null
	 * @param selectionMode {@link #FILES_ONLY}, {@link #DIRECTORIES_ONLY} or {@link #FILES_AND_DIRECTORIES}
	 * @param filter        the file filter, or null for all files
	 * @param save          whether it is a save dialog (else an open dialog)
	 * @return the chosen path, or null if the dialog was cancelled
	 */
	public static Path choosePath(String title, Path start, String fileName, Component parent, int selectionMode,
			FileFilter filter, boolean save) {
		FileChooser chooser = new FileChooser(start != null ? start.toFile() : null);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(selectionMode);
		if (filter != null) {
			chooser.setFileFilter(filter);
		}
		if (fileName != null && !fileName.isEmpty()) {
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), fileName));
		}
		int answer = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
		if (answer != APPROVE_OPTION || chooser.getSelectedFile() == null) {
			return null;
		}
		return chooser.getSelectedFile().toPath();
	}
}
