package unnamed;

/**
 * Flags of a case: {@link #PENDING} while it waits for a validation.
 */
public enum CaseFlag {
	PENDING
}
