package unnamed;

import java.awt.event.ActionEvent;

/** Recomputes the elements of the element window that need it. */
class TertiaryButtonAction extends FrameButtonAction {

	private static final long serialVersionUID = 1L;

	TertiaryButtonAction(MainFrame2 frame, String name) {
		super(frame, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.runBatch(allItems(), false, false);
	}
}
