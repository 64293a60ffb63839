package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The cancel button's action of a {@link ProgressPanel}: it marks the panel's operation as
 * cancelled, which the running task reads through {@link ProgressPanel#isCancelled()}.
 */
public class CancelAction extends AbstractAction {

	private final ProgressPanel panel;

	public CancelAction(ProgressPanel panel, String text) {
		super(text);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.cancelled = true;
	}
}
