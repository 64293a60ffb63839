package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Shows a {@link UnitValuePanel}'s new value in its label when its slider moves.
 */
public class SliderChangeHandler implements ChangeListener {

	private final UnitValuePanel panel;

	public SliderChangeHandler(UnitValuePanel panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		panel.refreshLabel();
	}
}
