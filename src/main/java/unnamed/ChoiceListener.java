package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Makes the format chosen in the coordinate bar's format box the session's current format. */
class ChoiceListener implements ActionListener {

	private final ToggleFieldPanel owner;

	ChoiceListener(ToggleFieldPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object format = owner.choices.getSelectedItem();
		if (format instanceof FileFormat) {
			ActiveSession.getInstance().setCurrentFormat((FileFormat) format);
		}
	}
}
