package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** A node of a site's page tree: a named page with its data, its metadata and its child pages. */
public class PageNode {

	/** The pattern that marks the pages to pick out; null for none. */
	public static Pattern pattern;

	private String name;
	private ActionLog data;
	private ElementMetadata metadata;
	private PageNode parent;
	private final List<PageNode> children = new ArrayList<>();
	private boolean complete;

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ActionLog getData() {
		return this.data;
	}

	public void setData(ActionLog data) {
		this.data = data;
	}

	public ElementMetadata getMetadata() {
		return this.metadata;
	}

	public void setMetadata(ElementMetadata metadata) {
		this.metadata = metadata;
	}

	public void addChild(PageNode child) {
		child.parent = this;
		this.children.add(child);
	}

	public List<PageNode> getChildren() {
		return this.children;
	}

	public boolean hasChildren() {
		return !this.children.isEmpty();
	}

	public PageNode getChild(int index) {
		return this.children.get(index);
	}

	/** A page with child pages is a group. */
	public boolean isGroup() {
		return hasChildren();
	}

	/** Marks the tree as read completely. */
	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public boolean isComplete() {
		return this.complete;
	}

	/** The path of the page from the top of the tree: the names joined by '/'. */
	public String getDescriptor() {
		StringBuilder path = new StringBuilder(this.name != null ? this.name : "");
		for (PageNode node = this.parent; node != null; node = node.parent) {
			path.insert(0, '/').insert(0, node.name != null ? node.name : "");
		}
		return path.toString();
	}
}
