package unnamed;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * Open dialogs for files: the mode (one or several files), the folder to start in (the last one
 * used, or the start folder set for the program), the file filters and the title.
 */
public final class FileDialogs {

	private static File startDirectory;

	private FileDialogs() {
	}

	/** The folder the dialogs open in when no other is given. */
	public static void setStartDirectory(File directory) {
		startDirectory = directory;
	}

	/** Lets the user choose a file; returns it, or null if the dialog was cancelled. */
	public static File choose(FileDialogMode mode, File start, Messages title) {
		FileDialogResult result = showDialog(mode, start, "", null, null, title);
		return result.isApproved() ? result.getFile() : null;
	}

	public static File chooseFile(FileDialogMode mode, File start, Messages title) {
		return choose(mode, start, title);
	}

	public static FileDialogResult show(FileDialogMode mode, File start, List<ExtensionFilter> filters) {
		return showDialog(mode, start, "", filters, null, null);
	}

	/**
	 * Shows the dialog.
	 *
	 * @param start    the file or folder to start at, or null for the last folder used
	 * @param fileName the file name to propose, or empty
	 * @param filters  the file filters offered, or null for all files
	 * @param selected the filter selected at first, or null for the first one
	 * @param title    the dialog title, or null for the default one
	 */
	public static FileDialogResult showDialog(FileDialogMode mode, File start, String fileName,
			List<ExtensionFilter> filters, ExtensionFilter selected, Messages title) {
		JFileChooser chooser = new JFileChooser();
		chooser.setMultiSelectionEnabled(mode == FileDialogMode.OPEN_MULTIPLE);
		File folder = start != null ? start : startDirectory;
		if (folder != null) {
			if (folder.isDirectory()) {
				chooser.setCurrentDirectory(folder);
			} else {
				chooser.setSelectedFile(folder);
			}
		}
		if (fileName != null && !fileName.isEmpty()) {
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), fileName));
		}
		if (filters != null && !filters.isEmpty()) {
			chooser.setAcceptAllFileFilterUsed(false);
			for (ExtensionFilter filter : filters) {
				FileNameExtensionFilter swingFilter = toSwing(filter);
				if (swingFilter == null) {
					chooser.setAcceptAllFileFilterUsed(true);
					continue;
				}
				chooser.addChoosableFileFilter(swingFilter);
				if (filter == selected) {
					chooser.setFileFilter(swingFilter);
				}
			}
		}
		if (title != null) {
			chooser.setDialogTitle(title.toString());
		}
		Component parent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
			return new FileDialogResult(false);
		}
		File[] files = chooser.isMultiSelectionEnabled() ? chooser.getSelectedFiles()
				: new File[] { chooser.getSelectedFile() };
		if (files.length > 0 && files[0] != null) {
			File parentFolder = files[0].getParentFile();
			startDirectory = parentFolder != null ? parentFolder : startDirectory;
		}
		return new FileDialogResult(true, files);
	}

	/**
	 * The Swing filter for a filter given as a description and patterns such as "*.png", or null
	 * for a filter that takes every file ("*.*").
	 */
	private static FileNameExtensionFilter toSwing(ExtensionFilter filter) {
		List<String> extensions = new ArrayList<>();
		for (String pattern : filter.getExtensions()) {
			int dot = pattern.lastIndexOf('.');
			String extension = dot >= 0 ? pattern.substring(dot + 1) : pattern;
			if (!extension.isEmpty() && !extension.equals("*")) {
				extensions.add(extension);
			}
		}
		if (extensions.isEmpty()) {
			return null;
		}
		return new FileNameExtensionFilter(filter.getDescription(), extensions.toArray(new String[0]));
	}
}
