package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/** Tells the project's focus handler when a window of the project gains or loses the focus. */
class FocusHandler3 implements WindowFocusListener {

	private final Window owner;
	private final Project project;

	FocusHandler3(Window owner, Project project) {
		this.owner = owner;
		this.project = project;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		project.getFocusHandler().onFocusGained(owner);
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		project.getFocusHandler().onFocusLost(owner);
	}
}
