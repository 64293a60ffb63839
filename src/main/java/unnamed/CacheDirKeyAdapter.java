package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Marks the preferences changed when a key is typed in the cache folder field, and checks the fields again; the cache folder is checked from then on. */
class CacheDirKeyAdapter extends KeyAdapter {
	private final PreferencesDialog owner;

	CacheDirKeyAdapter(PreferencesDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.anyListenerFailed = true;
		owner.changed = true;
		owner.refreshState();
	}
}
