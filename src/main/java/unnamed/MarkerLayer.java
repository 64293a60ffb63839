package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A layer of a view that holds the markers it shows.
 */
public class MarkerLayer {
	private final Set<Marker> markers = new LinkedHashSet<>();

	/** The markers the layer holds. */
	public Collection<Marker> getMarkers() {
		return new ArrayList<>(markers);
	}

	public void add(Marker marker) {
		markers.add(marker);
	}

	/**
	 * Drops the markers that were hidden and, when asked, paints the view again.
	 */
	public void refresh(Canvas canvas, boolean repaint) {
		markers.removeIf(marker -> marker.getVisibility() == Visibility.HIDDEN);
		if (repaint && canvas != null) {
			canvas.setDirty(true);
		}
	}
}
