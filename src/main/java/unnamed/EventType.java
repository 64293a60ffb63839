package unnamed;

/**
 * The type of an event of the view: a change of an element, a pointer event, or a change of a document's view. Each type has its own bit,
 * so that types combine into an event mask.
 */
public enum EventType {
	NAME_MODIFIED,
	COMMENTS_MODIFIED,
	ITEM_GROUP_MODIFIED,
	HYPERLINK_MODIFIED,
	CREATE_MODE_TERMINATED,
	SRC_LOCATOR_NAME_MODIFIED,
	STRUCTURE_MODIFIED,
	MATRIX_MODIFIED,
	SPECIFIC_DATA_MODIFIED,
	EVT_TYPE_MOUSE_PRESSED,
	EVT_TYPE_MOUSE_RELEASED,
	EVT_TYPE_IMAGE_OK,
	EVT_TYPE_FINISHED,
	EVT_TYPE_HISTORY_CHANGE;

	/**
	 * @return the event mask that holds this type and the other
	 */
	public int combine(EventType other) {
		return (1 << ordinal()) | (1 << other.ordinal());
	}
}
