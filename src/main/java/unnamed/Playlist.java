package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** The elements of a layer put aside to be played in order; each element is in it once. */
public class Playlist {

	private final List<Object> items = new ArrayList<>();

	public void addItem(Object item) {
		if (!items.contains(item)) {
			items.add(item);
		}
	}

	public void addItems(Collection<?> newItems) {
		newItems.forEach(this::addItem);
	}
}
