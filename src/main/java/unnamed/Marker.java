package unnamed;

/**
 * A marker that a view shows over a panorama, such as a cell of its tile grid. Markers sort by
 * their distance from the centre of the view, the nearest first.
 */
public class Marker implements Comparable<Marker> {
	private Visibility visibility = Visibility.HIDDEN;
	private double distance = Double.MAX_VALUE;

	public Visibility getVisibility() {
		return visibility;
	}

	public void setVisibility(Visibility visibility) {
		this.visibility = visibility;
	}

	/** @param distance the distance from the centre of the view, in cells */
	public void setDistance(double distance) {
		this.distance = distance;
	}

	@Override
	public int compareTo(Marker other) {
		return Double.compare(distance, other.distance);
	}
}
