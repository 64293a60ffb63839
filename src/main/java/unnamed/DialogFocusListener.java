package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.DefaultComboBoxModel;

/** Offers the views open now as profiles when the recorder window gets the focus, keeping the profile chosen. */
class DialogFocusListener extends WindowAdapter {
	private final RecordingDialog owner;

	DialogFocusListener(RecordingDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		if (!owner.profileCombo.isEnabled()) {
			return;
		}
		Object chosen = owner.profileCombo.getSelectedItem();
		owner.profiles.clear();
		for (Query query : QueryRegistry.getInstance().getQueries()) {
			owner.profiles.put(query.getName(), query);
		}
		owner.profileCombo.setModel(new DefaultComboBoxModel<>(owner.profiles.keySet().toArray(new String[0])));
		owner.profileCombo.setSelectedItem(chosen);
	}
}
