package unnamed;

import java.awt.event.ActionEvent;

/** Recomputes the elements of the element window that need it, are not locked and have matches. */
class QuaternaryButtonAction extends FrameButtonAction {

	private static final long serialVersionUID = 1L;

	QuaternaryButtonAction(MainFrame2 frame, String name) {
		super(frame, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.runBatch(allItems(), true, true);
	}
}
