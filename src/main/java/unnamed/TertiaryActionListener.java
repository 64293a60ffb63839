package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The editor tool bar's commit button: takes the pending edit of the selected element. */
class TertiaryActionListener implements ActionListener {

	private final ToolbarPanel2 owner;

	TertiaryActionListener(ToolbarPanel2 owner, String name) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.controller.finishSelectedEdit();
		owner.refreshControls();
	}
}
