package unnamed;

/**
 * Small text helpers.
 */
public final class TextUtil {

	private TextUtil() {
	}

	/**
	 * {@code text} cut in two at the first {@code separator}: the part before and the part after
	 * (empty when there is no separator), each trimmed if {@code trim}.
	 */
	public static String[] split(String text, String separator, boolean trim) {
		int index = separator.isEmpty() ? -1 : text.indexOf(separator);
		String first = index < 0 ? text : text.substring(0, index);
		String second = index < 0 ? "" : text.substring(index + separator.length());
		return trim ? new String[] { first.trim(), second.trim() } : new String[] { first, second };
	}

	/** {@code text} shortened to at most {@code max} characters, ending with "..." when it was cut. */
	public static String truncate(String text, int max) {
		if (text == null || text.length() <= max) {
			return text;
		}
		if (max <= 3) {
			return text.substring(0, max);
		}
		return text.substring(0, max - 3) + "...";
	}
}
