package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The help button of a window: shows the help text that the button carries as its tool tip.
 */
class ActionHandler extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final Component owner;

	ActionHandler(Component owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JComponent button && button.getToolTipText() != null) {
			JOptionPane.showMessageDialog(owner, button.getToolTipText());
		}
	}
}
