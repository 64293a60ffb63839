package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Renders the cells of a column of a tab's tree table with the text of their value, greyed out in the rows of
 * nodes that are locked.
 */
public class CellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	private final JXTreeTable table;

	public CellRenderer(JXTreeTable table) {
		this.table = table;
	}

	@Override
	public Component getTableCellRendererComponent(JTable source, Object value, boolean selected, boolean focused,
			int row, int column) {
		Component cell = super.getTableCellRendererComponent(source, value, selected, focused, row, column);
		Object node = table.getPathForRow(row) != null ? table.getPathForRow(row).getLastPathComponent() : null;
		boolean locked = node instanceof DataTree tree && tree.getUserObject() instanceof Category category
				&& category.isLocked();
		cell.setEnabled(!locked);
		return cell;
	}
}
