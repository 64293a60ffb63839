package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JOptionPane;

/** Opens the licence dialogs. */
public final class DialogHelper {

	private DialogHelper() {
	}

	/** Opens the licence dialog of the install, where its licence is activated. */
	public static void showActivation(Window owner, InstallContext context) {
		showLicenseDialog(owner, context);
	}

	/** Opens the licence dialog of the install, when its licence state asks for it. */
	public static void showLicenseDialog(Window owner, InstallContext context) {
		LicenseDialog dialog = new LicenseDialog(owner, context);
		if (context.getAppSettings().shouldShowDialog()) {
			dialog.setVisible(true);
		}
	}

	/** Tells the user that the licence gives no edition of the program. */
	public static void show(Component owner) {
		JOptionPane.showMessageDialog(owner, Messages2.get("licence.edition.undefined"),
				Messages2.get("licence"), JOptionPane.WARNING_MESSAGE);
	}
}
