package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's texts in the chosen language: a key is looked up in the resource bundle
 * {@code messages} for the current locale; a key that the bundle lacks stands for itself.
 */
public final class Messages2 {

	private static final String BUNDLE = "messages";

	private static Locale locale = Locale.getDefault();
	private static ResourceBundle bundle = load(locale);

	private Messages2() {
	}

	private static ResourceBundle load(Locale locale) {
		try {
			return ResourceBundle.getBundle(BUNDLE, locale);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/** The text for {@code key} in the current language. */
	public static synchronized String get(String key) {
		if (key == null) {
			return "";
		}
		if (bundle != null && bundle.containsKey(key)) {
			return bundle.getString(key);
		}
		return key;
	}

	public static String getString(String key) {
		return get(key);
	}

	public static String getText(String key) {
		return get(key);
	}

	public static String text(String key) {
		return get(key);
	}

	public static String translate(String key) {
		return get(key);
	}

	/** Switches the language of the texts. */
	public static synchronized void setLocale(Locale newLocale) {
		locale = newLocale;
		bundle = load(newLocale);
	}

	public static synchronized Locale getLocale() {
		return locale;
	}

	public static Locale currentLocale() {
		return getLocale();
	}
}
