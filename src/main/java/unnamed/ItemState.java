package unnamed;

/**
 * The state of a case against the project: new to it, changed since it was imported, deleted from the repository,
 * or up to date.
 */
public enum ItemState {
	NEW,
	OUTDATED,
	DELETED,
	UP_TO_DATE;

	/** The place of the state in the counts by state. */
	public int index() {
		return ordinal();
	}
}
