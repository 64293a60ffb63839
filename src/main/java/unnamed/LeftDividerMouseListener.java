package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Shows the left divider button as a button while the mouse is on it. */
class LeftDividerMouseListener extends MouseAdapter {
	private final ToolbarPanel owner;

	LeftDividerMouseListener(ToolbarPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.leftDividerButton.setContentAreaFilled(true);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.leftDividerButton.setContentAreaFilled(false);
	}
}
