package unnamed;

/** The header lines of the export tables. */
public enum Headers {
	INSTANCE;

	/** What a header line starts with, so that readers skip it. */
	public String commentPrefix() {
		return "# ";
	}

	public String format(String pattern, Object... args) {
		return String.format(pattern, args);
	}
}
