package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The editor tool bar's update button: reports a change of the selected element to the window, which refreshes it. */
class QuaternaryActionListener implements ActionListener {

	private final ToolbarPanel2 owner;

	QuaternaryActionListener(ToolbarPanel2 owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.retractSelectedObject();
	}
}
