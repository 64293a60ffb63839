package unnamed;

import java.util.EventObject;

/** A change of a project tree: the node it concerns. */
public class TreeEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final transient TreeNode node;

	public TreeEvent(Object source, TreeNode node) {
		super(source);
		this.node = node;
	}

	public TreeNode getNode() {
		return node;
	}
}
