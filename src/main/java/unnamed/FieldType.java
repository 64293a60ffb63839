package unnamed;

/**
 * The fields of an item's header that {@link TagMapper} maps to property tags.
 */
public enum FieldType {
	VERSION,
	VERSION_SOFTWARE,
	NAME,
	DATE_CREATED,
	DATE_SURVEY,
	DATE_MODIFIED,
	LOC_TYPE,
	LOC_SOURCE,
	PRODUCER_NAME
}
