package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Tells the project's focus handler when one of its windows gains or loses the focus.
 */
class FocusRefresher implements WindowFocusListener {

	private final Window owner;
	private final Project project;

	FocusRefresher(Window owner, Project project) {
		this.owner = owner;
		this.project = project;
	}

	@Override
	public void windowGainedFocus(WindowEvent event) {
		if (project != null) {
			project.getFocusHandler().onFocusGained(owner);
		}
	}

	@Override
	public void windowLostFocus(WindowEvent event) {
		if (project != null) {
			project.getFocusHandler().onFocusLost(owner);
		}
	}
}
