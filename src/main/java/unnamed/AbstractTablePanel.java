package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * A panel with a table of one item's entries. Its source gives the item and the columns; the
 * subclass builds the table and fills it through the panel's list filter.
 */
public abstract class AbstractTablePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final TableSource source;
	protected JTable table;

	protected AbstractTablePanel(TableSource source) {
		super(new BorderLayout());
		this.source = source;
	}

	public Item2 getItem() {
		return source.getItem();
	}

	/** The source, which gives the table's columns. */
	public TableSource getConfig() {
		return source;
	}

	protected abstract JTable createTable();

	protected abstract void refreshView(ListFilter filter);

	/** The filter of the item's list; null for none. */
	protected abstract ListFilter createListFilter();
}
