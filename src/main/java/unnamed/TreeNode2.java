package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a filter tree: it sits under a parent at an index, tells whether an item matches
 * it, and can make a new empty node of its kind.
 */
public abstract class TreeNode2 {

	private TreeNode2 parent;
	private final List<TreeNode2> children = new ArrayList<>();

	/** A node added as the last child of {@code parent} (none for a root). */
	protected TreeNode2(TreeNode2 parent) {
		this.parent = parent;
		if (parent != null) {
			parent.children.add(this);
		}
	}

	public TreeNode2 getParent() {
		return this.parent;
	}

	/** The position of the node among its parent's children; 0 for a root. */
	public int getIndex() {
		return this.parent == null ? 0 : this.parent.children.indexOf(this);
	}

	/** Whether the item passes this node; a plain node lets every item pass. */
	protected boolean matches(Item2 item) {
		return true;
	}

	/** A new, empty node of the same kind. */
	public abstract TreeNode2 newInstance();

	/**
	 * Puts a new node of this kind under {@code parent} at {@code index}.
	 *
	 * @return the new node
	 */
	public Object apply(TreeNode2 parent, int index) {
		TreeNode2 node = newInstance();
		if (node.parent != null) {
			node.parent.children.remove(node);
		}
		List<TreeNode2> siblings = parent.children;
		siblings.add(Math.max(0, Math.min(index, siblings.size())), node);
		node.parent = parent;
		return node;
	}
}
