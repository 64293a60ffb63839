package unnamed;

/**
 * An element of the scene that is attached to another and that the view redraws from its bounds.
 */
public interface AttachableItem {

	void updateBounds();
}
