package unnamed;

import java.util.List;

/**
 * An item of a render tree at one level of detail. Its children hold the same content at the next, finer level.
 */
public abstract class RenderItem {

	/** The most items that one render task takes. */
	public static int limit = 1000;

	/**
	 * @return the level of detail, 0 at the roots
	 */
	public abstract int getLevel();

	/**
	 * @return the distance of the item from the viewer
	 */
	public abstract double getDistance();

	/**
	 * @return the radius of the space that the item covers
	 */
	public abstract double getRadius();

	public abstract List<? extends RenderItem> getChildren();
}
