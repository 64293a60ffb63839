package unnamed;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.SwingUtilities;

/**
 * The feedback of a fit, given on the event thread: a beep when it failed, the size found in the status line when
 * it succeeded. The view the fit was made in, if given, is drawn again.
 */
public final class ScanEffect {

	private ScanEffect() {
	}

	public static void scheduleFail(Component view) {
		SwingUtilities.invokeLater(() -> {
			Toolkit.getDefaultToolkit().beep();
			repaint(view);
		});
	}

	public static void scheduleSuccess(Component view, double size) {
		SwingUtilities.invokeLater(() -> {
			AppContext app = AppContext.getInstance();
			if (app != null) {
				app.showStatus(new Messages(null, String.valueOf(size)), 0, null);
			}
			repaint(view);
		});
	}

	private static void repaint(Component view) {
		if (view != null) {
			view.repaint();
		}
	}
}
