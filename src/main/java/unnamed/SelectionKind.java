package unnamed;

/**
 * The part of a shape that a selection points at.
 */
public enum SelectionKind {
	VERTEX,
	EDGE,
	FACE
}
