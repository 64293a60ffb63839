package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Writes the size tab of the settings dialog into the active view's display settings when one of its controls changes. */
class PanelRefreshListener implements ChangeListener {
	private final SettingsDialog owner;

	PanelRefreshListener(SettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.pushToModel();
	}
}
