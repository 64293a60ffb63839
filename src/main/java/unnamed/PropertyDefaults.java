package unnamed;

/** The first properties of a new element of a kind: the character sets its texts are read in. */
public final class PropertyDefaults {

	/** Key of the character set of the element's texts. */
	public static final String CHARSET = "charset";
	/** Key of the character set tried when a text is not valid in the first. */
	public static final String FALLBACK_CHARSET = "fallbackCharset";

	private PropertyDefaults() {
	}

	public static ActionLog create(CharsetHolder kind) {
		ActionLog properties = new ActionLog();
		properties.put(CHARSET, kind.getCharset().name());
		properties.put(FALLBACK_CHARSET, kind.getFallback().name());
		return properties;
	}
}
