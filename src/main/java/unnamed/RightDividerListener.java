package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

/** The right divider button shows the left side again: the main toggle goes off and the left button comes back. */
class RightDividerListener extends BaseListener {
	private final ToolbarPanel owner;

	RightDividerListener(ToolbarPanel owner, Object target, String label, Component component) {
		super(target, label, component);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.rightDividerButton.setVisible(false);
		owner.leftDividerButton.setVisible(true);
		if (owner.mainToggle != null) {
			owner.mainToggle.setSelected(false);
		}
	}
}
