package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Marks the preferences changed when a key is typed in one of its plain fields (data path, secondary name), and checks the fields again. */
class DataPathKeyAdapter extends KeyAdapter {
	private final PreferencesDialog owner;

	DataPathKeyAdapter(PreferencesDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.changed = true;
		owner.refreshState();
	}
}
