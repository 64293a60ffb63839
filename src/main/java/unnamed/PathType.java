package unnamed;

/** Where a path panel's folder lies: in the application's folder, in the project's folder, or where the user typed. */
public enum PathType {
	APPLICATION,
	PROJECT,
	CUSTOM
}
