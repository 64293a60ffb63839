package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A view tool bar button that turns the view to its fixed direction.
 */
public class ViewAdapter extends MouseAdapter {

	private final ViewToolbar toolbar;
	private final ViewDirection direction;

	public ViewAdapter(ViewToolbar toolbar, ViewDirection direction) {
		this.toolbar = toolbar;
		this.direction = direction;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		toolbar.view.setViewDirection(direction);
	}
}
