package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** The editor tool bar's handle toggle: shows or hides the handles of the selected element. */
class FifthOptionListener implements ActionListener {

	private final ToolbarPanel2 owner;

	FifthOptionListener(ToolbarPanel2 owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.setShowHandles(((AbstractButton) e.getSource()).isSelected());
		owner.controller.updateRendering();
	}
}
