package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** The editor tool bar's axis lock toggle: locks or frees the axes of the edits and redraws the handles. */
class FourthOptionListener implements ActionListener {

	private final ToolbarPanel2 owner;

	FourthOptionListener(ToolbarPanel2 owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.setLockAxes(((AbstractButton) e.getSource()).isSelected());
		owner.controller.updateRendering();
	}
}
