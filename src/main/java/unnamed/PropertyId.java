package unnamed;

/**
 * The key of one property of an item (a field, an attribute, a view flag). The key enums
 * ({@link CoreFields}, {@link FieldNames}, {@link Device}, {@link Channel}, ...) and the
 * accessor properties made by {@link Item2#create} implement it.
 */
public interface PropertyId {

	/** This key as a key of the given kind, or null when it is of another kind. */
	default <T extends PropertyId> T as(Class<T> type) {
		return type.isInstance(this) ? type.cast(this) : null;
	}
}
