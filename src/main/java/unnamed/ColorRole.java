package unnamed;

/**
 * The state an element is drawn in, which chooses its colour.
 */
public enum ColorRole {
	UNSELECTED,
	HOVERED,
	SELECTED,
	SELECTED_VERTEX
}
