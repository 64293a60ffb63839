package unnamed;

/** The distances from the viewer at which a computation module works on the items of a document. */
public class DistanceRange {

	private final DistanceLimit limit;

	public DistanceRange(float min, float max) {
		this.limit = new DistanceLimit(min, max);
	}

	public DistanceLimit getLimit() {
		return limit;
	}
}
