package unnamed;

import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * The read-only rows of a campaign table; the active and loaded columns show check boxes.
 */
public class CampaignTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	private final List<PropertyId> columns;

	public CampaignTableModel(CampaignTablePanel panel, Object[][] data, Object[] ids, List<PropertyId> columns) {
		super(data, ids);
		this.columns = columns;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		PropertyId id = columns.get(column);
		return id == CampaignColumn.IS_ACTIVE || id == CampaignColumn.IS_LOADED ? Boolean.class : Object.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
