package unnamed;

import javax.swing.JList;

/**
 * A list of data sets, each drawn by a {@link ListItemRenderer}.
 */
public class CellContext extends JList<DataSet> {

	private static final long serialVersionUID = 1L;

	/** @param bordered whether each entry gets a border in its data set's colour */
	@SuppressWarnings("unchecked")
	public CellContext(boolean bordered) {
		setCellRenderer(new ListItemRenderer(this, bordered));
	}
}
