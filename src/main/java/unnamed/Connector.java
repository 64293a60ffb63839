package unnamed;

import geometry.Point32;

/**
 * A connector between a route and a closed shape: a straight piece between two ends.
 */
public class Connector extends Attachment implements Mark, Message {

	private final Route route;
	private final Point32 start = new Point32();
	private final Point32 end = new Point32();

	private Connector(Route route) {
		super(route.appContext, route.getSettings());
		this.route = route;
	}

	/** A connector between the route and the shape; null when the shape is not closed. */
	public static Connector between(Route route, PolyShape shape) {
		return shape.isClosed() ? new Connector(route) : null;
	}

	public void setEnds(Point32 start, Point32 end) {
		this.start.set(start);
		this.end.set(end);
	}

	/** Takes the bounds from the ends and adds the connector to the route's group. */
	public void finish() {
		bounds = new BoundingBox();
		bounds.include(start);
		bounds.include(end);
		updateBounds();
		if (route.getPayload() instanceof Bone) {
			((Bone) route.getPayload()).addElement(this);
		}
	}
}
