package unnamed;

import javax.swing.plaf.basic.BasicComboBoxEditor;

/** The editor of the path dialog's project combo: an entry of the catalogue is shown as its folder. */
public class PathComboEditor extends BasicComboBoxEditor {

	@Override
	public void setItem(Object item) {
		if (item instanceof CatalogEntry entry && entry.getPath() != null) {
			super.setItem(entry.getPath().toString());
		} else {
			super.setItem(item);
		}
	}
}
