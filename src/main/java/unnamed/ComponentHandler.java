package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Fills the {@link OptionsDialog}'s widgets from its settings each time the dialog is shown.
 */
public class ComponentHandler extends ComponentAdapter {

	private final OptionsDialog dialog;

	public ComponentHandler(OptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		dialog.loadSettings();
	}
}
