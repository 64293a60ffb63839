package unnamed;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.file.Path;

/** Saves the project of the main window to a file the user chooses, and tells where. */
class SaveAsAction extends WindowAction {

	private static final long serialVersionUID = 1L;

	SaveAsAction(MainWindow owner, String name, Window window) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		save(chooseFile(MainWindow.dataFilter, true));
	}

	/** Saves to the file, unless it is null. */
	protected void save(Path file) {
		if (file == null) {
			return;
		}
		try {
			owner.getAppModel().save(file);
			EventQueue.invokeLater(new SaveDialogTask(owner));
		} catch (IOException error) {
			fail(error);
		}
	}
}
