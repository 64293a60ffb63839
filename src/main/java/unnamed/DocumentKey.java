package unnamed;

/**
 * Properties of a document (a group) saved as a case: the path of its case file and its status there.
 */
public enum DocumentKey implements PropertyId {
	FILE_PATH,
	STATUS
}
