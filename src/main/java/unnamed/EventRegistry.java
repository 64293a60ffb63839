package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners that are told when the shown data must be read again.
 */
public final class EventRegistry {

	private static final EventRegistry INSTANCE = new EventRegistry();

	private final List<RefreshListener> listeners = new CopyOnWriteArrayList<>();

	private EventRegistry() {
	}

	public static EventRegistry getInstance() {
		return INSTANCE;
	}

	public void register(RefreshListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unregister(RefreshListener listener) {
		listeners.remove(listener);
	}
}
