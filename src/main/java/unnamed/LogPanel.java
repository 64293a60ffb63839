package unnamed;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.Window;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The logo header of a dialog: shows the logo of the window it is placed in (the window's icon
 * image), large or compact.
 */
public class LogPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final int size;
	private final JLabel logo = new JLabel();

	public LogPanel() {
		this(true);
	}

	/** @param large whether the logo is shown large (64 pixels) or compact (32 pixels) */
	public LogPanel(boolean large) {
		super(new BorderLayout());
		this.size = large ? 64 : 32;
		add(logo, BorderLayout.WEST);
	}

	@Override
	public void addNotify() {
		super.addNotify();
		Window window = SwingUtilities.getWindowAncestor(this);
		if (window == null) {
			return;
		}
		List<Image> images = window.getIconImages();
		if (!images.isEmpty()) {
			logo.setIcon(new ImageIcon(images.get(images.size() - 1).getScaledInstance(size, size, Image.SCALE_SMOOTH)));
		}
	}
}
