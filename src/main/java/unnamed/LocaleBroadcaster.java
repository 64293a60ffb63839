package unnamed;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Tells the windows that registered when the user chose another language. */
final class LocaleBroadcaster {
	private static final List<Consumer<Locale>> LISTENERS = new CopyOnWriteArrayList<>();

	private LocaleBroadcaster() {
	}

	static void register(Consumer<Locale> listener) {
		LISTENERS.add(listener);
	}

	static void publish(Locale locale) {
		for (Consumer<Locale> listener : LISTENERS) {
			listener.accept(locale);
		}
	}
}
