package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Marks the preferences changed when a key is typed in the library path field, and checks the fields again; the library path is checked from then on. */
class LibraryPathKeyAdapter extends KeyAdapter {
	private final PreferencesDialog owner;

	LibraryPathKeyAdapter(PreferencesDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.dirtyFlag = true;
		owner.changed = true;
		owner.refreshState();
	}
}
