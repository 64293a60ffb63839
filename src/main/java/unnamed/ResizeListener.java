package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Lays the rows of the element info panel out again for its new size. */
class ResizeListener extends ComponentAdapter {

	private final InfoPanel panel;

	ResizeListener(InfoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		panel.refresh();
	}
}
