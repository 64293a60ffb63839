package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Gives the Play button of the main window the help text of the tab that is chosen.
 */
public class TabChangeHandler implements ChangeListener {

	private final MainWindow owner;

	public TabChangeHandler(MainWindow owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (owner.playButton != null) {
			owner.playButton.setToolTipText(owner.buildHelpText());
		}
	}
}
