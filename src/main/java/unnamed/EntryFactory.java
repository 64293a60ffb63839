package unnamed;

import geometry.Point32;

/**
 * Finds the image entries of the current project.
 */
public final class EntryFactory {

	private EntryFactory() {
	}

	/** The entry with a station nearest to the position; null when no entry has a station. */
	public static Entry2 nearest(Point32 position) {
		Entry2 nearest = null;
		double best = Double.POSITIVE_INFINITY;
		for (Entry2 entry : ActiveSession.current().getProject().getEntries()) {
			for (DragState station : entry.getDragStates()) {
				double distance = station.getPosition().distance(position);
				if (distance < best) {
					best = distance;
					nearest = entry;
				}
			}
		}
		return nearest;
	}
}
