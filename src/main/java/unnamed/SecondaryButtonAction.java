package unnamed;

import java.awt.event.ActionEvent;

/** Processes the elements of the element window that are not locked and have matches. */
class SecondaryButtonAction extends FrameButtonAction {

	private static final long serialVersionUID = 1L;

	SecondaryButtonAction(MainFrame2 frame, String name) {
		super(frame, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.prepareItems(allItems(), true, true);
	}
}
