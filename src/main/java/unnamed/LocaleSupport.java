package unnamed;

import java.util.Locale;

import javax.swing.JComponent;

/** Sets the language that the program formats numbers and dates in, and the one its texts are shown in. */
public final class LocaleSupport {

	private LocaleSupport() {
	}

	public static void applyFormatLocale(Locale locale) {
		Locale.setDefault(Locale.Category.FORMAT, locale);
	}

	public static void applyTextLocale(Locale locale) {
		Locale.setDefault(Locale.Category.DISPLAY, locale);
		JComponent.setDefaultLocale(locale);
	}
}
