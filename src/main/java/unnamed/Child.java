package unnamed;

/** Something that a node of a spatial tree holds: it has bounds in the world. */
public interface Child {

	/** The bounds in the world; null when there are none. */
	BoundingBox getBounds();
}
