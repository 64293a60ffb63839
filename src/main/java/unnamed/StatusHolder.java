package unnamed;

/**
 * The status of a file type that the property writer handles.
 */
public enum StatusHolder {
	DEFAULT
}
