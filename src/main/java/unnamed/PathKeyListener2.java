package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks the project name again on each key typed in the path dialog's name field. */
public class PathKeyListener2 extends KeyAdapter {

	private final PathSelectionDialog dialog;

	public PathKeyListener2(PathSelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		dialog.refreshValidation();
	}
}
