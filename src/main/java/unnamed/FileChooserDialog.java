package unnamed;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * A dialog that works on files the user chooses first: it shows the file dialog with its own filters, mode, start
 * folder and title, and keeps the files chosen.
 */
public abstract class FileChooserDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private final List<File> files = new ArrayList<>();

	/** @param context the context the dialog works in, which the subclass registers with */
	protected FileChooserDialog(Window owner, AppContext2 context) {
		super(owner);
	}

	/** The filters of the file dialog. */
	public abstract List<ExtensionFilter> getFileFilters();

	/** Whether the file dialog takes one file or several. */
	public abstract FileDialogMode getMode();

	/** The folder the file dialog opened in last. */
	public abstract File getCurrentFile();

	public abstract boolean setCurrentFile(File folder);

	/** The filter selected at first in the file dialog. */
	public abstract ExtensionFilter getCurrentFilter();

	protected abstract boolean setCurrentFilter(ExtensionFilter filter);

	protected abstract Messages getDialogTitle();

	/**
	 * Lets the user choose the files, starting in {@code start} or else in the install's data folder of the camera
	 * model; the files chosen replace those before.
	 *
	 * @return the folder of the files chosen, or {@code start} if the user cancelled
	 */
	protected File showFileChooser(File start, InstallContext settings, CameraModel camera) {
		File folder = start != null ? start : new File(settings.getDataPath(camera));
		FileDialogResult result = FileDialogs.showDialog(getMode(), folder, "", getFileFilters(), getCurrentFilter(),
				getDialogTitle());
		files.clear();
		if (!result.isApproved()) {
			return start;
		}
		files.addAll(result.getFiles());
		setCurrentFile(result.getFile().getParentFile());
		return getCurrentFile();
	}

	public boolean hasFiles() {
		return !files.isEmpty();
	}

	public List<File> getFiles() {
		return files;
	}
}
