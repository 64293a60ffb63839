package unnamed;

import java.nio.file.Path;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * A command of the main window's tool bar.
 */
abstract class WindowAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	protected final MainWindow owner;

	WindowAction(MainWindow owner, String name) {
		super(name);
		this.owner = owner;
	}

	/** Lays the timeline out again after the project changed, and moves it to its start. */
	protected void refresh() {
		owner.getAppModel().refreshTimeline(TimelinePanel.startTime, TimelinePanel.endTime, TimelinePanel.scale,
				TimelinePanel.rowHeight, TimelinePanel.rowGap, TimelinePanel.margin);
		owner.refreshTimeRange();
	}

	/**
	 * Asks for a file of the kind.
	 *
	 * @param save for saving rather than opening
	 * @return the file, or null if the user cancelled
	 */
	protected Path chooseFile(FileFilter filter, boolean save) {
		FileChooser chooser = new FileChooser();
		chooser.setFileFilter(filter);
		int answer = save ? chooser.showSaveDialog(owner) : chooser.showOpenDialog(owner);
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile().toPath() : null;
	}

	/** Tells the user that the command failed. */
	protected void fail(Exception error) {
		Log.logger.error(Log.stackTraceOf(error));
		javax.swing.JOptionPane.showMessageDialog(owner, error.getMessage(), String.valueOf(getValue(NAME)),
				javax.swing.JOptionPane.ERROR_MESSAGE);
	}
}
