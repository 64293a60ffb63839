package unnamed;

/** Where a coordinate format comes from; USER_DEFINED is one the user gives with the import. */
public enum FormatKind {
	USER_DEFINED
}
