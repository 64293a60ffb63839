package unnamed;

import java.awt.event.ActionEvent;

/** Processes all the elements of the element window. */
class PrimaryButtonAction extends FrameButtonAction {

	private static final long serialVersionUID = 1L;

	PrimaryButtonAction(MainFrame2 frame, String name) {
		super(frame, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.prepareItems(allItems(), false, false);
	}
}
