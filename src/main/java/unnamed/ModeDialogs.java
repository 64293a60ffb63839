package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

import model.Camera;

/**
 * Asks the user to confirm a camera mode.
 */
public final class ModeDialogs {

	private ModeDialogs() {
	}

	/**
	 * @param warn show the question as a warning
	 * @return whether the user confirmed the mode
	 */
	public static boolean confirm(Component parent, Camera mode, boolean warn) {
		int answer = JOptionPane.showConfirmDialog(parent, mode.getDisplayName(), Messages.get("camera.mode"),
				JOptionPane.YES_NO_OPTION, warn ? JOptionPane.WARNING_MESSAGE : JOptionPane.QUESTION_MESSAGE);
		return answer == JOptionPane.YES_OPTION;
	}
}
