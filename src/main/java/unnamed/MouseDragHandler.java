package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/** Moves the undecorated start window with the mouse, from where it was grabbed. */
public class MouseDragHandler extends MouseMotionAdapter {

	private final StartupDialog window;

	public MouseDragHandler(StartupDialog window) {
		this.window = window;
	}

	@Override
	public void mouseDragged(MouseEvent event) {
		Point origin = StartupDialog.dragOrigin;
		if (origin != null) {
			Point screen = event.getLocationOnScreen();
			window.setLocation(screen.x - origin.x, screen.y - origin.y);
		}
	}
}
