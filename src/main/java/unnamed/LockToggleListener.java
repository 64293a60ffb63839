package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/**
 * The {@link DocumentPanel}'s lock button: locks or unlocks the document, unless the panel is updating its buttons.
 */
public class LockToggleListener implements SelectableDockActionListener {

	private final DocumentPanel panel;

	public LockToggleListener(DocumentPanel panel) {
		this.panel = panel;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		if (!panel.updating) {
			panel.setLocked(panel.lockAction.isSelected());
		}
	}
}
