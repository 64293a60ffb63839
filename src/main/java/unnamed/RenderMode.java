package unnamed;

/**
 * The edit mode in which the handles of the selected element are drawn.
 */
public enum RenderMode {
	DEFAULT,
	TRANSLATE,
	ROTATE
}
