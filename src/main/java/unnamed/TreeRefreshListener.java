/*
 * Repaints the main window's timeline panel on each tree model event, whatever changed; it does
 * nothing while the main window or its timeline panel is absent.
 */
package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Draws the main window's timeline again when the rows of a tab change.
 */
public class TreeRefreshListener implements TreeModelListener {

	private static void refresh() {
		MainWindow window = MainWindow.getInstance();
		if (window != null && window.getTimelinePanel() != null) {
			window.getTimelinePanel().repaint();
		}
	}

	/**
	 * The event's paths and children are ignored: any change in the rows redraws the whole
	 * timeline.
	 */
	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		refresh();
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		refresh();
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		refresh();
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		refresh();
	}
}
