package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of a context that follow the property changes of its documents.
 */
public class ListenerRegistry {

	private final List<ChangeListener4> listeners = new CopyOnWriteArrayList<>();

	public void register(ChangeListener4 listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Tells every listener that a property of {@code source} has a new value. */
	public void fire(PropertyHolder source, PropertyId property, Object value) {
		for (ChangeListener4 listener : listeners) {
			listener.propertyChanged(source, property, value);
		}
	}
}
