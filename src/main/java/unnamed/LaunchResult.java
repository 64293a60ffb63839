package unnamed;

/** How a start of the program ended; the launcher exits with the constant's ordinal, so SUCCESS is 0. */
public enum LaunchResult {
	SUCCESS,
	USER_ABORT,
	LICENCE_REJECTED,
	NOTALLOAWED_BYADMIN,
	FAILED,
	NO_PROJECT,
	PROJECT_SECURITY,
	DUPLICATE_PROJECT
}
