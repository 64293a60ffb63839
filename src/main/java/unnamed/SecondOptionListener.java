package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** The editor tool bar's grid toggle: shows or hides the grid and redraws the view. */
class SecondOptionListener implements ActionListener {

	private final ToolbarPanel2 owner;

	SecondOptionListener(ToolbarPanel2 owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.setGridVisible(((AbstractButton) e.getSource()).isSelected());
		owner.controller.updateRendering();
	}
}
