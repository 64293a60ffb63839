package model;

import java.util.Map;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a panel's table: each property with its value.
 */
public class PanelModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	public PanelModel() {
		super(new Object[] {"", ""}, 0);
	}

	/** Shows the properties, in their order, in place of the rows shown. */
	public void show(Map<?, ?> properties) {
		setRowCount(0);
		properties.forEach((key, value) -> addRow(new Object[] {key, value}));
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
