package unnamed;

/**
 * How an operation on one item ended.
 */
public enum Result2 {
	SUCCESS,
	SKIP,
	FAIL
}
