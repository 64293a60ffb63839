package unnamed;

/** How an {@link Extractor} weighs its samples. */
public enum Policy {
	DEFAULT,
	LEGACY,
	EYE_BASED
}
