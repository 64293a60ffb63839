package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Marks the tab shown in the preferences window by its icon when another tab is chosen. */
class VisibilityChangeListener implements ChangeListener {
	private final PreferencesDialog owner;

	VisibilityChangeListener(PreferencesDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.refreshTabIcons();
	}
}
