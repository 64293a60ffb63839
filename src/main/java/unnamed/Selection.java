package unnamed;

import geometry.Point2d;

/**
 * What is selected in a view: the selected object and the point where the selection lies in the
 * view.
 */
public class Selection {
	/** The selection shared across views; none is set, so it stays null. */
	private static Selection current;

	public Object selected;
	public Point2d item;

	public static Selection getCurrent() {
		return current;
	}

	public Point2d getItem() {
		return item;
	}
}
