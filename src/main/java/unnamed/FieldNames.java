package unnamed;

/** The metadata fields of a file's header. */
public enum FieldNames implements PropertyId {
	VERSIONDATE,
	DATECREATION,
	LOC_TYPE,
	LOC_SOURCE,
	PRODUCERNAME,
	INFILENAME
}
