package unnamed;

import java.awt.event.ActionEvent;

/** Closes the main window and ends the program. */
class ExitAction extends WindowAction {

	private static final long serialVersionUID = 1L;

	ExitAction(MainWindow owner, String name) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.dispose();
		System.exit(0);
	}
}
