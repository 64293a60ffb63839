package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/** Starts a new, empty project in the main window, once the user confirms. */
class NewAction extends WindowAction {

	private static final long serialVersionUID = 1L;

	NewAction(MainWindow owner, String name, Window window) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (JOptionPane.showConfirmDialog(owner, Messages.get("Start a new project? What is not saved is lost."), String.valueOf(getValue(NAME)),
				JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			owner.getAppModel().clear();
			refresh();
		}
	}
}
