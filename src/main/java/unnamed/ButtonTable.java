package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table that shows a button in the cells of the columns given one.
 */
public class ButtonTable extends JTable {

	/** The button of each column that has one, by column index. */
	final Map<Integer, JButton> columnButtons = new HashMap<>();

	public ButtonTable(TableModel model) {
		super(model);
		setDefaultRenderer(Object.class, new ButtonCellRenderer(this));
	}
}
