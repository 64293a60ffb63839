package unnamed;

/**
 * The severity of a report message, with the level and the label by which a report's messages are filtered.
 */
public enum Severity {
	ERROR;

	public int getLevel() {
		return ordinal();
	}

	public String getLabel() {
		return name();
	}
}
