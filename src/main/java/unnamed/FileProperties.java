package unnamed;

/** The fields that tie an item to its file: its path, parent and how it is shown and followed. */
public enum FileProperties implements PropertyId {
	PATH_NAME,
	PATH_TYPE,
	PARENT,
	LOCALIZE,
	SHOWNAME,
	FOLLOW_LINK,
	REMOVE
}
