package unnamed;

import java.util.Set;

import bibliothek.gui.Dockable;
import bibliothek.gui.dock.action.SelectableDockAction;
import bibliothek.gui.dock.event.SelectableDockActionListener;

/**
 * The {@link DocumentPanel}'s grid button (selected hides the grid): shows or hides the document's grid, unless the panel is updating its buttons.
 */
public class GridToggleListener implements SelectableDockActionListener {

	private final DocumentPanel panel;

	public GridToggleListener(DocumentPanel panel) {
		this.panel = panel;
	}

	@Override
	public void selectedChanged(SelectableDockAction action, Set<Dockable> dockables) {
		if (!panel.updating) {
			panel.setGridVisible(!panel.gridAction.isSelected());
		}
	}
}
