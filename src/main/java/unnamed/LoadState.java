package unnamed;

/**
 * How the load of a page stands.
 */
public enum LoadState {
	LOADING,
	OK,
	ERROR
}
