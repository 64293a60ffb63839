package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The zoom button of the view tool bar: a click zooms in, a click with Shift zooms out.
 */
public class ZoomMouseListener extends MouseAdapter {

	private final ViewToolbar toolbar;

	public ZoomMouseListener(ViewToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.isShiftDown()) {
			toolbar.view.zoomOut();
		} else {
			toolbar.view.zoomIn();
		}
	}
}
