package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.util.List;
import java.util.function.Predicate;

/**
 * A round route: a ball of a radius around a centre, as fitted to picked points. It covers the points inside it;
 * its start and end are its lowest and highest points; its fit tells how close the points of data nodes lie to its
 * surface.
 */
public class Route extends Attachment implements Mark, Message {

	/** The part of the radius around the surface within which points count for a fit. */
	private static final double SHELL = 0.1;

	private final Point32 center = new Point32();
	private double radius;
	private String tag;

	public Route(AppContext appContext, ElementSettings settings) {
		super(appContext, settings);
	}

	/** Places the centre at a point of the document. */
	public void set(Vector3 position, ElementSettings settings, boolean notify) {
		this.elementSettings = settings;
		center.set(CameraModel.pointToWorld(new Point32(position), settings));
		if (notify) {
			setChanged(true);
		}
	}

	/** Sets the radius. */
	public void setScale(double radius, boolean notify) {
		this.radius = radius;
		if (notify) {
			setChanged(true);
		}
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag, boolean notify) {
		this.tag = tag;
		if (notify) {
			setChanged(true);
		}
	}

	/** Shows or hides the route. */
	public void setFlag(boolean shown, boolean notify) {
		setHidden(!shown, notify);
	}

	public void put(String key, Object value, boolean notify) {
		setProperty(key, value, notify);
	}

	/** Takes the bounds from the centre and the radius. */
	public void finish() {
		bounds = new BoundingBox();
		bounds.include(center.x - radius, center.y - radius, center.z - radius);
		bounds.include(center.x + radius, center.y + radius, center.z + radius);
		updateBounds();
	}

	public boolean covers(Point32 point) {
		return point.distance(center) <= radius;
	}

	public Point32 getStart() {
		return new Point32(center.x, center.y, center.z - radius);
	}

	public Point32 getEnd() {
		return new Point32(center.x, center.y, center.z + radius);
	}

	/**
	 * @param scaled times the scale of the route's placement
	 * @return the radius
	 */
	public float measure(boolean scaled) {
		return (float) (scaled ? radius * getScale() : radius);
	}

	/** Adds the route to a group, under a name if one is given. */
	public void attach(Bone group, String name) {
		if (name != null) {
			setName(name, false);
		}
		group.addElement(this);
	}

	/**
	 * How close the points of the data nodes lie to the surface: the root mean square of their distances to it.
	 *
	 * @param filter only the points it passes count (null: all)
	 * @param inside whether the points inside the ball count too, or only those near the surface
	 * @param limit  the most points that count (0: no limit)
	 */
	public Fit fit(List<Sized> sources, Predicate<DataItem> filter, boolean inside, int limit) {
		double sum = 0.0;
		int count = 0;
		for (Sized source : sources) {
			for (DataItem item : source.collectItems(item -> item)) {
				if (limit > 0 && count >= limit) {
					break;
				}
				double off = item.getPosition().distance(center) - radius;
				if ((filter == null || filter.test(item)) && (Math.abs(off) <= SHELL * radius || inside && off < 0.0)) {
					sum += off * off;
					count++;
				}
			}
		}
		return new Fit(count == 0 ? Double.POSITIVE_INFINITY : Math.sqrt(sum / count), count);
	}
}
