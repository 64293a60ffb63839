package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shows the right divider button as a button while the mouse is on it. */
class RightDividerMouseListener extends MouseAdapter {
	private final ToolbarPanel owner;

	RightDividerMouseListener(ToolbarPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.rightDividerButton.setContentAreaFilled(true);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.rightDividerButton.setContentAreaFilled(false);
	}
}
