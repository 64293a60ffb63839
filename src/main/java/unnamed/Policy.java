package unnamed;

/** How an {@link Extractor} weighs its samples. */
public enum Policy {
	DEFAULT,
	LEGACY,
	EYE_BASED;

	/** The policy of the views' own sampling: the one their render cursors are made with. */
	public static Policy current() {
		return DEFAULT;
	}
}
