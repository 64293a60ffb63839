package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The listener of the tool bar buttons that are built from the configuration: gives the
 * configuration (the settings of the tool bar's controller) and runs a button's command there.
 */
public class ToolHandler implements ActionListener {

	private final BaseToolbar toolbar;

	public ToolHandler(BaseToolbar toolbar) {
		this.toolbar = toolbar;
	}

	public ActionLog getConfig() {
		return toolbar.getController().getSettings();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		toolbar.getController().handleCommand(e.getActionCommand());
	}
}
