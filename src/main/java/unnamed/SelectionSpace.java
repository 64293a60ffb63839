package unnamed;

/**
 * The coordinate space in which a selected part lies.
 */
public enum SelectionSpace {
	SCENE
}
