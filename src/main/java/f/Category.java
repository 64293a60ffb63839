package f;

import java.awt.Color;
import java.awt.Paint;
import java.util.function.Consumer;

import unnamed.EventType;
import unnamed.Messages;
import unnamed.PointerEvent;

/**
 * A button of a navigation panel: the icons it shows when selected and when not, its color,
 * its tooltip, the pointer events that press and release it, and the action it runs.
 */
public class Category extends Item {

	private Paint selectedIcon;
	private Paint unselectedIcon;
	private Messages tooltip;
	private Consumer<PointerEvent> action;
	private Color color;
	private EventType pressEvent;
	private EventType releaseEvent;

	public Category(IconImage selectedIcon, IconImage unselectedIcon, Color color, Messages tooltip,
			EventType pressEvent, EventType releaseEvent) {
		super(selectedIcon.getImage().getWidth(), selectedIcon.getImage().getHeight());
		this.selectedIcon = selectedIcon;
		this.unselectedIcon = unselectedIcon;
		this.color = color;
		this.tooltip = tooltip;
		this.pressEvent = pressEvent;
		this.releaseEvent = releaseEvent;
	}

	/** A square toggle button whose icons are set later. */
	public Category(int size, Messages tooltip) {
		super(size, size);
		this.tooltip = tooltip;
	}

	public void setAction(Consumer<PointerEvent> action) {
		this.action = action;
	}

	public void setTooltip(Messages tooltip) {
		this.tooltip = tooltip;
	}

	public void setSelectedIcon(Paint icon) {
		this.selectedIcon = icon;
	}

	public void setUnselectedIcon(Paint icon) {
		this.unselectedIcon = icon;
	}
}
