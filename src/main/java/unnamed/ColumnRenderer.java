package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the nodes of a tree column: the node's label with the icon of its item, or else the column's first icon, at
 * the column's width and row height.
 */
public class ColumnRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	private final List<String> iconNames;
	private final String iconSet;
	private final Dimension size;

	/**
	 * @param iconNames the names of the column's icons in {@code iconSet}
	 * @param iconSet the folder of the icons
	 */
	public ColumnRenderer(List<String> iconNames, String iconSet, int width, int rowHeight) {
		this.iconNames = iconNames;
		this.iconSet = iconSet;
		this.size = new Dimension(width, rowHeight);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		Object payload = value instanceof TreeNode node ? node.getData().getPayload() : null;
		if (payload instanceof SelectableItem item) {
			setIcon(item.getIcon());
		} else if (!iconNames.isEmpty()) {
			setIcon(IconLoader.load(iconSet, iconNames.get(0), size.height - 4));
		}
		setPreferredSize(size);
		return this;
	}
}
