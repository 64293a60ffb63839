package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Makes the close icon of a validation dialog cancel it, as its cancel button does.
 */
public class CloseInterceptor extends WindowAdapter {

	private final ValidationDialog dialog;

	public CloseInterceptor(ValidationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.cancel();
	}
}
