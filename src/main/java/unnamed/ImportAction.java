package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;

import geometry.Matrix4;

/** Opens the image dialog of the main window, to create or import a panorama at the origin of the scene. */
class ImportAction extends WindowAction {

	private static final long serialVersionUID = 1L;

	private final ImageType type;

	ImportAction(MainWindow owner, String name, Window window) {
		this(owner, name, ImageType.PANO);
	}

	protected ImportAction(MainWindow owner, String name, ImageType type) {
		super(owner, name);
		this.type = type;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Matrix4 origin = new Matrix4();
		origin.setIdentity();
		new ImageDialog(owner, origin, type, "");
	}
}
