package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Keeps where the undecorated start window was grabbed, for {@link MouseDragHandler}. */
public class MousePressHandler extends MouseAdapter {

	public MousePressHandler(StartupDialog window) {
	}

	@Override
	public void mousePressed(MouseEvent event) {
		StartupDialog.dragOrigin = event.getPoint();
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		StartupDialog.dragOrigin = null;
	}
}
