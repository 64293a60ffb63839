package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import settings.Option;

/** A titled group of binding options on the bindings page; two entries bound alike conflict and are marked. */
class Section extends JPanel {
	private static final long serialVersionUID = 1L;

	private final List<OptionsPanel> panels = new ArrayList<>();

	Section(List<Option> options, String title, Runnable onChange) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(new TitledBorder(title));
		for (Option option : options) {
			OptionsPanel panel = new OptionsPanel(option, onChange);
			panels.add(panel);
			add(panel);
		}
	}

	/** Marks the entries bound like another entry of the section; returns how many there are. */
	int countConflicts() {
		List<SettingsPanel> entries = new ArrayList<>();
		for (OptionsPanel panel : panels) {
			entries.addAll(panel.getEntries());
		}
		int conflicts = 0;
		for (SettingsPanel entry : entries) {
			boolean conflict = false;
			for (SettingsPanel other : entries) {
				conflict |= other != entry && entry.sameAs(other);
			}
			entry.setHighlighted(conflict);
			if (conflict) {
				conflicts++;
			}
		}
		return conflicts;
	}

	/** Shows the stored bindings; false if one could not be shown. */
	boolean load() {
		for (OptionsPanel panel : panels) {
			if (!panel.validateAll()) {
				return false;
			}
		}
		return true;
	}

	/** Stores the bindings shown; false if one could not be stored. */
	boolean save() {
		for (OptionsPanel panel : panels) {
			if (!panel.checkAll()) {
				return false;
			}
		}
		return true;
	}
}
