package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;

/**
 * Keeps a window above the others or not: follows the selection of the toggle that fires it, or
 * flips the window's state when fired by anything else.
 */
public class AlwaysOnTopAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final Window window;

	public AlwaysOnTopAction(Window owner, String name) {
		this(owner, name, owner);
	}

	public AlwaysOnTopAction(Object owner, String name, Window window) {
		super(name);
		this.window = window;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean onTop = e.getSource() instanceof AbstractButton button ? button.isSelected() : !window.isAlwaysOnTop();
		window.setAlwaysOnTop(onTop);
	}
}
