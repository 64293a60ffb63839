package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** The editor tool bar's edit toggle: switches the editing mode of the handles and fields. */
class SixthOptionListener implements ActionListener {

	private final ToolbarPanel2 owner;

	SixthOptionListener(ToolbarPanel2 owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.setEditing(((AbstractButton) e.getSource()).isSelected());
		owner.refreshControls();
	}
}
