package unnamed;

/**
 * A coordinate format that imported files and points are given in, as chosen in the format lists.
 * A format may belong to an owner, which has one of its formats selected.
 */
public interface FileFormat {

	/** @return the owner of the format, or null */
	Owner getOwner();

	/** @return whether the other format is this one */
	default boolean matches(FileFormat other) {
		return equals(other);
	}

	/** What the formats belong to. */
	interface Owner {
		/** @return the format selected among the owner's formats, or null */
		FileFormat getSelectedFormat();
	}
}
