package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Marks the preferences changed when a key is typed in the cache file field, and checks the fields again; the cache file is checked from then on. */
class CacheKeyAdapter extends KeyAdapter {
	private final PreferencesDialog owner;

	CacheKeyAdapter(PreferencesDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.anyPathFailed = true;
		owner.changed = true;
		owner.refreshState();
	}
}
