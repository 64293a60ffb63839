package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The editor tool bar's remove button: removes the selected element once the user confirms. */
class ExtraActionListener implements ActionListener {

	private final ToolbarPanel2 owner;

	ExtraActionListener(ToolbarPanel2 owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.confirmAction();
	}
}
