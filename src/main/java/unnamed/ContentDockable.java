package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

/**
 * The dockable area of a window that shows one content panel at a time.
 */
public class ContentDockable extends JPanel {
	private static final long serialVersionUID = 1L;

	public ContentDockable() {
		super(new BorderLayout());
	}

	/** Shows the panel in place of the one shown. */
	public void setContent(Component content) {
		removeAll();
		add(content, BorderLayout.CENTER);
		refresh();
	}

	/** Lays the content out and draws it again. */
	public void refresh() {
		revalidate();
		repaint();
	}
}
