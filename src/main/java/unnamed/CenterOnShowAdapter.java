/*
 * Re-centers the frame over its owner every time it is shown, via setLocationRelativeTo; hiding it
 * does nothing.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class CenterOnShowAdapter extends ComponentAdapter {

	final AppFrame frame;

	CenterOnShowAdapter(final AppFrame frame) {
		this.frame = frame;
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}

	@Override
	public void componentShown(ComponentEvent e) {

		frame.setLocationRelativeTo(frame.owner);
	}

}
