package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/**
 * The {@link DocumentPanel}'s overlay button: turns the document's colour on or off, unless the panel is updating its buttons.
 */
public class ColorToggleListener implements SelectableDockActionListener {

	private final DocumentPanel panel;

	public ColorToggleListener(DocumentPanel panel) {
		this.panel = panel;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		if (!panel.updating) {
			panel.setColorOn(panel.overlayAction.isSelected());
		}
	}
}
