package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Stops the recording when the recorder window is closed. */
class DialogWindowAdapter extends WindowAdapter {
	private final RecordingDialog owner;

	DialogWindowAdapter(RecordingDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.reset();
	}
}
