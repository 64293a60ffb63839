package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

/**
 * The localize button of an item's editor: switches the localize property of the row's item
 * (the item its button carries).
 */
public class LocalizeAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final BaseItemHandler owner;

	public LocalizeAction(BaseItemHandler owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object item = ((JComponent) e.getSource()).getClientProperty(Item2.class);
		if (item instanceof Bone bone) {
			bone.setProperty(ActionAttribute.LOCALIZE, !Preferences.isEnabled(bone.getProperty(ActionAttribute.LOCALIZE)));
		}
	}
}
