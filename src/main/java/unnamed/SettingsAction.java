package unnamed;

import java.awt.event.ActionEvent;

/** Opens the settings of the main window: the interval of its player. */
class SettingsAction extends WindowAction {

	private static final long serialVersionUID = 1L;

	SettingsAction(MainWindow owner, String name) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.refreshTask.setVisible(true);
	}
}
