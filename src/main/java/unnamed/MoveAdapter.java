package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A view tool bar button that moves the camera of the view one step in its direction when pressed.
 */
public class MoveAdapter extends MouseAdapter {

	private final ViewToolbar toolbar;
	private final MoveDirection direction;

	public MoveAdapter(ViewToolbar toolbar, MoveDirection direction) {
		this.toolbar = toolbar;
		this.direction = direction;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		toolbar.view.move(direction);
	}
}
