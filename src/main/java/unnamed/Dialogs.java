package unnamed;

import java.awt.Window;

import javax.swing.JOptionPane;

/** Shows a computation module over a window: its name, what it does, its category and unit, and its state. */
public final class Dialogs {

	private Dialogs() {
	}

	public static void show(Window owner, AbstractClComputation module) {
		String text = module.getTooltip() + "\n" + module.getCategory() + " (" + module.getUnit() + ")\n"
				+ module.getState();
		JOptionPane.showMessageDialog(owner, text, module.getLabel(), JOptionPane.INFORMATION_MESSAGE);
	}
}
