package unnamed;

import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/** Shows the preferences window again in the language the user chose. */
class ModelObserver implements Consumer<Locale> {
	private final PreferencesDialog owner;

	ModelObserver(PreferencesDialog owner) {
		this.owner = owner;
	}

	@Override
	public void accept(Locale locale) {
		owner.setLocale(locale);
		owner.refreshTabIcons();
		SwingUtilities.updateComponentTreeUI(owner);
	}
}
