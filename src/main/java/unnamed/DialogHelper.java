package unnamed;

import java.awt.Window;

import javax.swing.JOptionPane;

/** Opens the licence dialogs of the start. */
public final class DialogHelper {

	private DialogHelper() {
	}

	/** Tells the user that the licence of the install must be activated. */
	public static void showActivation(Window owner, InstallContext context) {
		JOptionPane.showMessageDialog(owner, Messages2.get("licence.activation.required"),
				context.getApplicationName(), JOptionPane.WARNING_MESSAGE);
	}
}
