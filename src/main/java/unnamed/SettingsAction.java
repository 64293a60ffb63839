package unnamed;

import java.awt.event.ActionEvent;

/** Opens the preferences of the application over the main window. */
class SettingsAction extends WindowAction {

	private static final long serialVersionUID = 1L;

	SettingsAction(MainWindow owner, String name) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		new PreferencesDialog(owner, owner.getSession().getController()).showDialog();
	}
}
