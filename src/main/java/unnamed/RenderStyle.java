package unnamed;

/** How the drawing surface of a scene view draws the elements. */
public enum RenderStyle {
	ESON
}
