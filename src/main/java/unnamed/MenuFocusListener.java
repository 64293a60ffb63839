package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/** Shows the stored settings when the menu tab gets the focus and applies its values to the views when it loses it. */
class MenuFocusListener implements FocusListener {
	private final Runnable apply;
	private final Runnable sync;

	MenuFocusListener(SettingsDialog owner, Runnable apply, Runnable sync) {
		this.apply = apply;
		this.sync = sync;
	}

	@Override
	public void focusGained(FocusEvent e) {
		sync.run();
	}

	@Override
	public void focusLost(FocusEvent e) {
		apply.run();
	}
}
