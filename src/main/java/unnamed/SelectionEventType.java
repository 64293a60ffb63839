package unnamed;

/**
 * What changed in a selection event.
 */
public enum SelectionEventType {
	SELECTION_CHANGED,
	VIEW_CHANGED,
	HOVER_CHANGED,
	UNDEFINED
}
