package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Applies the maximum distance slider of the settings dialog as the second scale of the context. */
class IntSliderListener implements ChangeListener {
	private final SettingsDialog owner;

	IntSliderListener(SettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.applyScaleTwo(owner.metricSlider.getValue(), true);
	}
}
