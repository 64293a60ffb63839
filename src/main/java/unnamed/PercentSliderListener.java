package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Applies the zoom slider of the settings dialog, a percentage, as the first scale of the context. */
class PercentSliderListener implements ChangeListener {
	private final SettingsDialog owner;

	PercentSliderListener(SettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.applyScaleOne(owner.zoomSlider.getValue() / 100.0, true);
	}
}
