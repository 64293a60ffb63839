package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.stream.Stream;

/**
 * An object that shows its properties (keys given by {@link Item2#create}) and its menu actions, and answers named
 * commands. Changes of its properties are told to the listeners of the current context.
 */
public interface PropertyHolder {

	Stream<PropertyId> propertyStream();

	String getDisplayName();

	/** The answer to a named command, with its arguments. */
	Object invoke(String command, String... args);

	/** The menu actions of the object. */
	Collection<MenuEntry> getActions(ActionContext context);

	/** The value of a property made by {@link Item2#create}; null for another key. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	default Object getProperty(PropertyId id) {
		return id instanceof Item2.Accessor accessor ? accessor.get(this) : null;
	}

	/** Tells the change listeners of the current context that a property changed (the event's detail). */
	default void firePropertyChanged(PropertyId id, Object value) {
		AppContext context = AppContext.getInstance();
		if (context != null) {
			for (ChangeListener2 listener : context.getListenerRegistry().getListeners()) {
				listener.onUpdate(new ChangeEvent3(this, id));
			}
		}
	}

	/** Runs the command that the first argument names, with the other arguments. */
	default Object execute(String... args) {
		return invoke(args[0], Arrays.copyOfRange(args, 1, args.length));
	}
}
