package unnamed;

/**
 * The kind of pointer event that a flow observes.
 */
public enum EventMode {
	MOUSE_ANY,
	MOUSE_CLICK,
	MOUSE_HOVER
}
