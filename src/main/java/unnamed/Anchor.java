package unnamed;

import geometry.Point32;

/** Something in the scene that other parts can be attached or bound to. */
public interface Anchor {

	/** The name shown for the anchor. */
	String label();

	/**
	 * @param world true for the position in the world, false for the position in the parent
	 * @return the anchor's position
	 */
	Point32 getPosition(boolean world);

	/**
	 * @param mode a way of moving (translate, rotate, ...)
	 * @param context what the move is made in; null for the current view
	 * @return whether the anchor may be moved that way
	 */
	boolean allows(RenderMode mode, Object context);
}
