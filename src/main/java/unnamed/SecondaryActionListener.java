package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The editor tool bar's select button: reports the selected element to the window, which refreshes it if needed. */
class SecondaryActionListener implements ActionListener {

	private final ToolbarPanel2 owner;

	SecondaryActionListener(ToolbarPanel2 owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.publishSelectedObject();
	}
}
