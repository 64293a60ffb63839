package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The listeners of one kind of event, in the order they were added; the event source goes through them. */
public class ListenerList<T> implements Iterable<T> {

	private final List<T> listeners = new CopyOnWriteArrayList<>();

	public void addListener(T listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public Iterator<T> iterator() {
		return listeners.iterator();
	}
}
