/*
 * Each model callback logs one debug line with the kind of change and the event's tree path, which
 * for changes, insertions and removals is the parent of the affected nodes.
 */
package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Writes the changes of a tree table's model to the debug log.
 */
public class TreeChangeListener implements TreeModelListener {

	@Override
	public void treeNodesChanged(TreeModelEvent e) {
		Log.logger.debug("tree nodes changed: {}", e.getTreePath());
	}

	@Override
	public void treeNodesInserted(TreeModelEvent e) {
		Log.logger.debug("tree nodes inserted: {}", e.getTreePath());
	}

	@Override
	public void treeNodesRemoved(TreeModelEvent e) {
		Log.logger.debug("tree nodes removed: {}", e.getTreePath());
	}

	@Override
	public void treeStructureChanged(TreeModelEvent e) {
		// Here the path is the root of the changed subtree.
		Log.logger.debug("tree structure changed: {}", e.getTreePath());
	}
}
