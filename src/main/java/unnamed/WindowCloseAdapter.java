package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the preferences window does what its close request does: it asks before changes are dropped. */
class WindowCloseAdapter extends WindowAdapter {
	private final PreferencesDialog owner;

	WindowCloseAdapter(PreferencesDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.requestClose();
	}
}
