package unnamed;

/**
 * The kind of a change that is fired to the listeners of an element, a group or a list.
 */
public enum ChangeType {
	RECALCULATE_SHAPE,
	GROUP_MODIFIED,
	GROUP_MODIFIED_LIGHT,
	STRUCTURE_MODIFIED,
	MATRIX_MODIFIED,
	ITEM_ADDED,
	FULL_LIST,
	SELECT_INDEX
}
