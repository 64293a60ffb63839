package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The editor tool bar's process button: hands the selected element to the window's processing. */
class PrimaryActionListener implements ActionListener {

	private final ToolbarPanel2 owner;

	PrimaryActionListener(ToolbarPanel2 owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.publishSelection();
	}
}
