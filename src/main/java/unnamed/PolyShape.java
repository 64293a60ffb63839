package unnamed;

/**
 * A scene element shaped by a polygon, which may be open or closed (a closed one bounds an area).
 */
public abstract class PolyShape extends Attachment implements Message, Mark {

	/**
	 * Whether the polygon is closed.
	 */
	public abstract boolean isClosed();
}
