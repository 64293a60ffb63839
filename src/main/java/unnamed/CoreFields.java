package unnamed;

/** The core fields that every item carries. */
public enum CoreFields implements PropertyId {
	NAME,
	CREATOR,
	DATE_CREATED,
	EXPORT,
	LOCKED,
	TYPE_MS,
	VERSION_SOFT
}
