package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.file.Path;

/** Opens a project file in the main window. */
class OpenAction extends WindowAction {

	private static final long serialVersionUID = 1L;

	OpenAction(MainWindow owner, String name, Window window) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Path file = chooseFile(MainWindow.dataFilter, false);
		if (file != null) {
			open(file);
		}
	}

	/** Opens the project file in the window's model and shows it. */
	void open(Path file) {
		try {
			owner.getAppModel().load(file);
			refresh();
		} catch (IOException error) {
			fail(error);
		}
	}
}
