package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A click on the folded view tool bar unfolds it.
 */
public class PanelMouseListener extends MouseAdapter {

	private final ViewToolbar toolbar;

	public PanelMouseListener(ViewToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		toolbar.setCollapsed(false);
	}
}
