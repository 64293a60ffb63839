package binding;

/**
 * Whether a bound route takes in the points it covers or keeps them out.
 */
public enum BindMode {
	INCLUDE,
	EXCLUDE
}
