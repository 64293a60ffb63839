package unnamed;

import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

import java.util.Set;

import bibliothek.gui.Dockable;

/** Names the 3D view's auto-update action after its state when the user switches it. */
class ToggleListener implements SelectableDockActionListener {
	private final SceneDockable owner;

	ToggleListener(SceneDockable owner) {
		this.owner = owner;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		owner.updateToggleText();
	}
}
