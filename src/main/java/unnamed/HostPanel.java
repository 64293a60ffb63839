package unnamed;

import javax.swing.JPanel;

/**
 * A panel that hears when it is shown.
 */
public class HostPanel extends JPanel {

	public HostPanel() {
		addComponentListener(new VisibilityAdapter(this));
	}
}
