package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/** A click on the path dialog's info icon shows the launch information (the icon's tooltip) over the dialog. */
public class InfoMouseListener extends MouseAdapter {

	private final PathSelectionDialog dialog;

	public InfoMouseListener(PathSelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		String info = ((JComponent) event.getComponent()).getToolTipText();
		if (info != null) {
			JOptionPane.showMessageDialog(dialog, info, dialog.getTitle(), JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
