package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * A toggle of the interval window: plays a category of the main window's project, or stops playing it, and shows
 * which on its button.
 */
abstract class CategoryToggleAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final DelayFrame owner;

	CategoryToggleAction(DelayFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	/** The category of the project that the toggle plays; null if there is none. */
	protected abstract Category categoryOf(AppModel project);

	/** The category at the index of the project's list; null past its end. */
	protected static Category categoryAt(AppModel project, int index) {
		return index < project.getCategories().size() ? project.getCategories().get(index) : null;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Category category = categoryOf(owner.mainWindow.getAppModel());
		if (category == null || !(e.getSource() instanceof AbstractButton button)) {
			return;
		}
		boolean play = !button.isSelected();
		if (play) {
			owner.listener.add(category);
		} else {
			owner.listener.remove(category);
		}
		button.setSelected(play);
	}
}
