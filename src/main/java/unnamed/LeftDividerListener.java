package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

/** The left divider button folds the left side away: the main toggle goes on and the right button takes its place. */
class LeftDividerListener extends BaseListener {
	private final ToolbarPanel owner;

	LeftDividerListener(ToolbarPanel owner, Object target, String label, Component component) {
		super(target, label, component);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.leftDividerButton.setVisible(false);
		owner.rightDividerButton.setVisible(true);
		if (owner.mainToggle != null) {
			owner.mainToggle.setSelected(true);
		}
	}
}
