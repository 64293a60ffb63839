package unnamed;

import java.text.MessageFormat;

/**
 * A text to show, given by a key in the program's texts ({@link Messages2}) and the values
 * that fill its placeholders ({0}, {1}, ...); a message without a key is the plain text of
 * its one value. The static methods look a key up at once.
 */
public class Messages {

	public static final Messages EMPTY = new Messages(null, "");
	public static final Messages NONE = new Messages(null, "");
	public static final Messages DEFAULT = new Messages("default");
	public static final Messages ICON = new Messages("icon");
	public static final Messages BUTTON_STYLE = new Messages("button.style");
	public static final Messages DEFAULT_LEVEL = new Messages("default.level");
	public static final Messages lengthUnitG = new Messages("length.unit");

	private final String key;
	private final Object[] args;

	public Messages(String key, Object... args) {
		this.key = key;
		this.args = args == null ? new Object[0] : args;
	}

	/**
	 * Whether the message is shown even where messages are not shown: the empty message, which
	 * clears what was shown.
	 */
	public boolean isAlwaysShown() {
		return key == null && (args.length == 0 || String.valueOf(args[0]).isEmpty());
	}

	@Override
	public String toString() {
		if (key == null) {
			return args.length == 0 ? "" : String.valueOf(args[0]);
		}
		return get(key, args);
	}

	/** The text for {@code key} in the current language, with {@code args} in its placeholders. */
	public static String get(String key, Object... args) {
		String text = Messages2.get(key);
		if (args == null || args.length == 0) {
			return text;
		}
		return MessageFormat.format(text, args);
	}

	public static String format(String key, Object... args) {
		return get(key, args);
	}

	public static String getString(String key, Object... args) {
		return get(key, args);
	}
}
