package unnamed;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A menu entry that runs an action: its label, whether it shows as checked, its description
 * (tooltip), the action and, where given, its position in the menu.
 */
public class MenuAction implements MenuEntry {

	private final Messages label;
	private final boolean selected;
	private final String description;
	private final Runnable action;
	private final int index;
	private boolean enabled = true;

	public MenuAction(Messages label, String description, Runnable action) {
		this(label, false, description, action, -1);
	}

	public MenuAction(Messages label, boolean selected, String description, Runnable action) {
		this(label, selected, description, action, -1);
	}

	/** @param index the position of the entry in the menu, or -1 to append it */
	public MenuAction(Messages label, boolean selected, String description, Runnable action, int index) {
		this.label = label;
		this.selected = selected;
		this.description = description;
		this.action = action;
		this.index = index;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	@Override
	public void addTo(JPopupMenu menu) {
		String text = label == null ? "" : label.toString();
		JMenuItem item = selected ? new JCheckBoxMenuItem(text, true) : new JMenuItem(text);
		if (description != null && !description.isEmpty()) {
			item.setToolTipText(description);
		}
		item.setEnabled(enabled && action != null);
		if (action != null) {
			item.addActionListener(e -> action.run());
		}
		if (index >= 0 && index < menu.getComponentCount()) {
			menu.insert(item, index);
		} else {
			menu.add(item);
		}
	}
}
