package unnamed;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * The content of the camera path dialog, made of the parts that {@code parts} asks for, top to bottom: the path's
 * settings ({@link #SETTINGS}), its table of keyframes ({@link #TABLE}) and the editor of a new keyframe
 * ({@link #KEYFRAME}).
 */
public class ContentPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public static final byte SETTINGS = 1;
	public static final byte TABLE = 2;
	public static final byte KEYFRAME = 4;

	public ContentPanel(CameraPathDialog dialog, byte parts) {
		setLayout(new MigLayout("wrap 1", "[grow,fill]"));
		if ((parts & SETTINGS) != 0) {
			JPanel settings = new JPanel();
			add(settings);
			dialog.buildSettingsPanel(settings);
		}
		JPanel tablePanel = new JPanel();
		if ((parts & TABLE) != 0) {
			dialog.initTablePanel(this, tablePanel);
		}
		if ((parts & KEYFRAME) != 0) {
			dialog.buildKeyframePanel(this, tablePanel);
		}
	}
}
