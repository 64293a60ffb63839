/*
 * Keeps an application context's change listeners in registration order, ignoring repeats, and
 * hands out array copies of them.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The change listeners of an application context. */
public class ListenerRegistry {

	private final List<ChangeListener2> listeners = new CopyOnWriteArrayList<>();

	public void register(ChangeListener2 listener) {
		// A listener registered twice is kept only once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public ChangeListener2[] getListeners() {
		return listeners.toArray(new ChangeListener2[0]);
	}
}
