package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/** Shows the help of the main window for the chosen tab. */
class HelpAction extends WindowAction {

	private static final long serialVersionUID = 1L;

	HelpAction(MainWindow owner, String name) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JOptionPane.showMessageDialog(owner, owner.buildHelpText());
	}
}
