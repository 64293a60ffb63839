package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of the display unit of each kind of measure, by the kind's key.
 */
@SuppressWarnings("deprecation")
public final class MeasureObservers {

	private static final Map<String, List<Observer>> OBSERVERS = new ConcurrentHashMap<>();

	private MeasureObservers() {
	}

	public static void addObserver(Observer observer, String key) {
		OBSERVERS.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(observer);
	}
}
