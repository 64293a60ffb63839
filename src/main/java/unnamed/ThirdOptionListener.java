package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** The editor tool bar's rendering toggle: switches the rendering of the edited items. */
class ThirdOptionListener implements ActionListener {

	private final ToolbarPanel2 owner;

	ThirdOptionListener(ToolbarPanel2 owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.setRenderingEnabled(((AbstractButton) e.getSource()).isSelected());
	}
}
