package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The home button of the view tool bar: besides folding the tool bar, it puts a scene view back to where it started.
 */
public class HomeMouseListener extends MouseAdapter {

	private final ViewToolbar toolbar;

	public HomeMouseListener(ViewToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (toolbar.view instanceof Viewport2D) {
			((Viewport2D) toolbar.view).resetView();
		}
	}
}
