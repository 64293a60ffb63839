package unnamed;

/**
 * The outcome of saving a case file ({@link #FILEOK}, {@link #CANCELED}, {@link #REMOVED}), and the validation
 * states that a document may be in: a request for its inclusion or for its removal, pending, refused or validated.
 */
public enum FileStatus {
	FILEOK,
	CANCELED,
	REMOVED,
	INPENDING,
	INREFUSED,
	INVALIDATED,
	OUTPENDING,
	OUTREFUSED,
	OUTVALIDATED
}
