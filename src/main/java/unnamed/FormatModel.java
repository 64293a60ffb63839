package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * The list of the image files a dialog offers, in the order of its session's entries. An entry
 * chosen by its path as text selects that path.
 */
public class FormatModel extends DefaultComboBoxModel<Path> {
	private static final long serialVersionUID = 1L;

	/**
	 * @param owner the dialog that shows the list
	 */
	public FormatModel(ImageDialog owner, List<Path> paths) {
		super(paths.toArray(new Path[0]));
	}

	@Override
	public void setSelectedItem(Object item) {
		super.setSelectedItem(item instanceof String ? Paths.get((String) item) : item);
	}
}
