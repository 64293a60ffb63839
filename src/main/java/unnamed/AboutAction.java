/*
 * Shows a message box with the main window's title, followed by the package's implementation
 * version when one is known.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/** Shows the name and the version of the program. */
class AboutAction extends WindowAction {

	private static final long serialVersionUID = 1L;

	AboutAction(MainWindow owner, String name) {
		super(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Null when the package gives no implementation version; then the message holds only the
		// title.
		String version = MainWindow.class.getPackage().getImplementationVersion();
		JOptionPane.showMessageDialog(owner, owner.getTitle() + (version != null ? " " + version : ""),
				String.valueOf(getValue(NAME)), JOptionPane.INFORMATION_MESSAGE);
	}
}
