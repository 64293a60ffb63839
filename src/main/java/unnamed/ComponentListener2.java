package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Shows the licence state again each time the licence dialog is shown. */
public class ComponentListener2 extends ComponentAdapter {

	private final LicenseDialog dialog;

	public ComponentListener2(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent event) {
		dialog.refreshView();
	}
}
