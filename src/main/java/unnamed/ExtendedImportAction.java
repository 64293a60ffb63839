package unnamed;

import java.awt.Window;

/** Opens the image dialog of the main window for an ultra-high-definition panorama. */
class ExtendedImportAction extends ImportAction {

	private static final long serialVersionUID = 1L;

	ExtendedImportAction(MainWindow owner, String name, Window window) {
		super(owner, name, ImageType.UHD);
	}
}
