package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Gives the focus to the preselected button of a choice dialog when the dialog is shown.
 */
public class DialogMoveListener extends ComponentAdapter {

	private final ChoiceDialog dialog;

	public DialogMoveListener(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		dialog.getOptionPane().selectInitialValue();
	}
}
