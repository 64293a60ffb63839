package unnamed;

import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A row of a tab's tree table: the object it shows and its values by column name, with the rows below it.
 */
public class DataTree extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private final Map<String, Object> values = new HashMap<>();

	public DataTree(Object item) {
		super(item);
	}

	/** Adds a row for the item, with the values given as name, value, name, value, ... */
	public DataTree addRow(Object item, Object... namesAndValues) {
		DataTree row = new DataTree(item);
		for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
			row.values.put((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		add(row);
		return row;
	}

	/** The value of the column, or null when the row has none. */
	public Object get(String column) {
		return values.get(column);
	}
}
