package unnamed;

/** What dragging the mouse does in a scene view. */
public enum DragMode {
	/** Moves what was picked. */
	TRANSLATE
}
