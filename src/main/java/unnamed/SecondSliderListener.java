package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Applies the minimum distance slider of the settings dialog as the third scale of the context. */
class SecondSliderListener implements ChangeListener {
	private final SettingsDialog owner;

	SecondSliderListener(SettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.applyScaleThree(owner.imperialSlider.getValue(), true);
	}
}
