package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click in the project tree chooses the item, as OK does. */
public class TreeMouseListener extends MouseAdapter {

	private final ProjectOpenDialog dialog;

	public TreeMouseListener(ProjectOpenDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		if (event.getClickCount() == 2 && dialog.getResult() != null) {
			dialog.confirm();
		}
	}
}
