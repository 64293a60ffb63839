package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/** Stops the recording when the recorder window is hidden. */
class DialogComponentListener extends ComponentAdapter {
	private final RecordingDialog owner;

	DialogComponentListener(RecordingDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		owner.reset();
	}
}
