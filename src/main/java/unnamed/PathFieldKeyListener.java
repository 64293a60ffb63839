package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** Checks a typed path again after each key: a path panel validates it, the import dialog updates its import button. */
class PathFieldKeyListener extends KeyAdapter {
	private final Runnable check;

	PathFieldKeyListener(PathChooserPanel owner) {
		this.check = owner::refresh;
	}

	PathFieldKeyListener(ImportFilesDialog owner) {
		this.check = owner::updateImportButton;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		check.run();
	}
}
