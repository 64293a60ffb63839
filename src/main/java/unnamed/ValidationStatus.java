package unnamed;

/**
 * Where a case is in its validation: requested and waiting, or validated.
 */
public enum ValidationStatus {
	Pending,
	Validated
}
