package unnamed;

/** The kind of value that a property or an input field holds. */
public enum DeviceInfo {
	BOOLEAN,
	INTEGER,
	STRING,
	STRING_LOG,
	PATH,
	LENGTH,
	ANGLE,
	POSITION3
}
