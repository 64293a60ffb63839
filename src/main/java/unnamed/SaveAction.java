package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;

/** Saves the project of the main window to its file; asks for one if it has none yet. */
class SaveAction extends SaveAsAction {

	private static final long serialVersionUID = 1L;

	SaveAction(MainWindow owner, String name, Window window) {
		super(owner, name, window);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (owner.getAppModel().getFile() == null) {
			super.actionPerformed(e);
		} else {
			save(owner.getAppModel().getFile());
		}
	}
}
