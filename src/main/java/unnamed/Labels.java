package unnamed;

import java.awt.event.ActionListener;
import java.util.Locale;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;

/**
 * Texts of labels in the current language (through {@link Messages2}), and title-bar buttons
 * of dockable panels.
 */
public final class Labels {

	private Labels() {
	}

	/** Loads the texts for the default locale. */
	public static void init() {
		Messages2.setLocale(Locale.getDefault());
	}

	public static void setLocale(Locale locale) {
		Messages2.setLocale(locale);
	}

	public static String localize(String key) {
		return Messages2.get(key);
	}

	/**
	 * Adds to {@code actions} a button with the icon {@code name} of the icon set {@code group}
	 * at {@code size} pixels, that calls {@code listener}.
	 */
	public static SimpleButtonAction addButton(DefaultDockActionSource actions, String group, String name, int size,
			ActionListener listener) {
		SimpleButtonAction button = new SimpleButtonAction();
		button.setIcon(IconLoader.load(group, name, size));
		button.addActionListener(listener);
		actions.add(button);
		return button;
	}
}
