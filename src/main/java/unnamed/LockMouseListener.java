package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The lock button of the view tool bar: locks or unlocks the camera of the view.
 */
public class LockMouseListener extends MouseAdapter {

	private final ViewToolbar toolbar;
	private final Viewport2D view;

	public LockMouseListener(ViewToolbar toolbar, Viewport2D view) {
		this.toolbar = toolbar;
		this.view = view;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		view.setLocked(!view.isLocked());
		toolbar.updateButtonStates();
	}
}
