package unnamed;

/** Where an option of an attachment comes from: shipped with it, or defined by the user. */
public enum EntryType {
	PREDEFINED,
	USER_DEFINED
}
