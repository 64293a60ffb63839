package unnamed;

import javax.swing.JTable;

/**
 * The table of a table panel: it fills the panel's height, so that a click below the rows still
 * reaches the table.
 */
public class PanelTable extends JTable {

	private static final long serialVersionUID = 1L;

	final AbstractTablePanel panel;

	public PanelTable(AbstractTablePanel panel) {
		this.panel = panel;
		setFillsViewportHeight(true);
	}
}
