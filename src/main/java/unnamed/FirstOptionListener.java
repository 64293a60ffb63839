package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/** The editor tool bar's snap toggle: snapping follows the button. */
class FirstOptionListener implements ActionListener {

	private final ToolbarPanel2 owner;

	FirstOptionListener(ToolbarPanel2 owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.setSnapEnabled(((AbstractButton) e.getSource()).isSelected());
	}
}
