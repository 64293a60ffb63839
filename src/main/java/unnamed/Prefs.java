package unnamed;

/**
 * The user's choices that the dialogs share: whether dates are shown in the Japanese calendar, and the flag that
 * chooses the plain path of the link dialog (never set: the plain path is taken).
 */
public final class Prefs {

	private static boolean japaneseCalendar;

	private Prefs() {
	}

	public static boolean isDisabled() {
		return false;
	}

	public static boolean isJapaneseCalendar() {
		return japaneseCalendar;
	}

	public static void setJapaneseCalendar(boolean japanese) {
		japaneseCalendar = japanese;
	}
}
