package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * Closing the window of a choice dialog answers its option pane with {@link JOptionPane#CLOSED_OPTION}, so the
 * dialog ends as if no button was pressed.
 */
public class DialogWindowListener2 extends WindowAdapter {

	private final ChoiceDialog dialog;

	public DialogWindowListener2(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.getOptionPane().setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION));
	}
}
