package unnamed;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * A tree of nodes (a project's elements, a layer's contents, a session's folders) that the tree
 * tables show through {@link TreeModelData}.
 */
public class TreeModel extends DefaultTreeModel {

	private static final long serialVersionUID = 1L;

	public TreeModel(TreeNode root) {
		super(root);
	}
}
