package unnamed;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A node of the project's tree (a category or an item): it has a name, a parent and children,
 * and it keeps the items that link to it. The timeline shows it in a row from its start, for its duration; its
 * context menu gives the commands of the main window on it.
 */
public abstract class BaseNode implements ScheduleItem, MenuProvider {

	protected String name;
	private BaseNode parent;
	private final ArrayList<BaseNode> children = new ArrayList<>();
	private final ArrayList<Item> links = new ArrayList<>();
	private int top;

	/** A node that belongs to {@code parent} but is not one of its children until it is added. */
	protected BaseNode(BaseNode parent, String name) {
		this.name = name;
		this.parent = parent;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Collection<MenuEntry> create(ContextMenu menu) {
		return NodeCommands.of(this);
	}

	@Override
	public String getLabel() {
		return this.name;
	}

	@Override
	public int getTop() {
		return this.top;
	}

	/** Places the node's row in the timeline. */
	public void setTop(int top) {
		this.top = top;
	}

	public BaseNode getParent() {
		return this.parent;
	}

	public ArrayList<BaseNode> getChildren() {
		return this.children;
	}

	/** Adds a child and makes this node its parent. */
	public void addChild(BaseNode child) {
		if (child.parent != null && child.parent != this) {
			child.parent.children.remove(child);
		}
		this.children.remove(child);
		child.parent = this;
		this.children.add(child);
	}

	/** Removes a child; it has no parent afterwards. */
	public boolean removeChild(BaseNode child) {
		if (this.children.remove(child)) {
			child.parent = null;
			return true;
		}
		return false;
	}

	/** The items that link to this node. */
	public ArrayList<Item> getLinks() {
		return this.links;
	}

	public void addLink(Item item) {
		if (!this.links.contains(item)) {
			this.links.add(item);
		}
	}

	public void removeLink(Item item) {
		this.links.remove(item);
	}

	@Override
	public String toString() {
		return this.name;
	}
}
