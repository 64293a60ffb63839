package binding;

import geometry.Point32;
import unnamed.Route;

/**
 * A route bound to a sampling of data points: it takes in the points it covers, or keeps them out.
 */
public class BindItem {

	private final Route route;
	private final BindMode mode;

	public BindItem(Route route) {
		this(route, BindMode.INCLUDE);
	}

	public BindItem(Route route, BindMode mode) {
		this.route = route;
		this.mode = mode;
	}

	/** Whether the point passes this binding: covered by an including route, or not covered by an excluding one. */
	public boolean accepts(Point32 point) {
		return route.covers(point) == (mode == BindMode.INCLUDE);
	}
}
