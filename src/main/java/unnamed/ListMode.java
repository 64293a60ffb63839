package unnamed;

/**
 * How much of an item's list a table panel shows.
 */
public enum ListMode {
	FULL_LIST
}
