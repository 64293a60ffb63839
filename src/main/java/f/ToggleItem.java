package f;

import java.awt.Color;

import unnamed.EventType;
import unnamed.Messages;

/**
 * A navigation button that opens and folds a sub-bar; it shows its toggled icon while the sub-bar is open.
 */
public class ToggleItem extends Category {

	private final IconImage toggledIcon;

	public ToggleItem(IconImage selectedIcon, IconImage unselectedIcon, IconImage toggledIcon, Color color,
			Messages tooltip, EventType pressEvent, EventType releaseEvent) {
		super(selectedIcon, unselectedIcon, color, tooltip, pressEvent, releaseEvent);
		this.toggledIcon = toggledIcon;
	}
}
