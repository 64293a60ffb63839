package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A node of a chooser tree: what it stands for, whether it is ticked and whether it may be chosen. */
public class MenuNode {

	private final Object item;
	private final boolean checked;
	private final boolean selectable;
	private final List<MenuNode> children = new ArrayList<>();

	public MenuNode(Object item, boolean checked, boolean selectable) {
		this.item = item;
		this.checked = checked;
		this.selectable = selectable;
	}

	public Object getItem() {
		return item;
	}

	public boolean isChecked() {
		return checked;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public List<MenuNode> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return String.valueOf(item);
	}
}
