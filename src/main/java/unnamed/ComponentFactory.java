package unnamed;

import javax.swing.JComponent;

/** Stand-in for the plug-in panels of the settings dialog, which are not part of this program: there is none to make. */
final class ComponentFactory {

	private ComponentFactory() {
	}

	/** The panel of the plug-ins for the given settings; null, as there are none. */
	static JComponent create(AppSettings3 settings) {
		return null;
	}
}
