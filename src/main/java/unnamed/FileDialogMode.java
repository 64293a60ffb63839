package unnamed;

/**
 * What a file dialog lets the user pick: one file or several.
 */
public enum FileDialogMode {
	OPEN_ONE,
	OPEN_MULTIPLE
}
