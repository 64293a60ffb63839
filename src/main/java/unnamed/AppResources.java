package unnamed;

import javax.swing.Icon;
import javax.swing.UIManager;

/** Resources of the start: the name of the install's marker file and the icons of its messages. */
public final class AppResources {

	private static final String INSTALL_MARKER = "install.marker";

	private AppResources() {
	}

	/** The file in the install folder that marks a complete install. */
	public static String getInstallMarker() {
		return INSTALL_MARKER;
	}

	public static Icon getErrorIcon() {
		return UIManager.getIcon("OptionPane.errorIcon");
	}

	/** The icon of a refused access. */
	public static Icon getLockIcon() {
		return UIManager.getIcon("OptionPane.warningIcon");
	}
}
