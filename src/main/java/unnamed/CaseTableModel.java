package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of an import table, each showing a case of its {@link ImportModel}.
 */
public class CaseTableModel extends DefaultTableModel {

	private final ImportModel owner;

	public CaseTableModel(ImportModel owner) {
		this.owner = owner;
	}

	/** The case shown in a row; null for a row out of the table. */
	public CaseInfo getCase(int row) {
		return owner.getCase(row);
	}
}
