package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Applies the opacity slider of the settings dialog, a percentage, as the fourth scale of the context. */
class OpacitySliderListener implements ChangeListener {
	private final SettingsDialog owner;

	OpacitySliderListener(SettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.applyScaleFour(owner.opacitySlider.getValue() / 100.0, true);
	}
}
