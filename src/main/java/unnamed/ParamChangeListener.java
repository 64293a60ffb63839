package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Updates the point count of the patch dialog when its parameter slider moves.
 */
class ParamChangeListener implements ChangeListener {
	private final PatchDialog owner;

	ParamChangeListener(PatchDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.updateCount();
	}
}
