package unnamed;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * An item whose properties the panels show and edit. Its properties are read by key
 * ({@link PropertyId}); {@link #create} makes a property that reads and writes a value through
 * accessors of the object that holds it.
 */
public interface Item2 {

	/** The attribute of a row that shows no attribute. */
	PropertyId EMPTY_ATTRIBUTE = new PropertyId() {
		@Override
		public String toString() {
			return "";
		}
	};

	/** The value of a property; null when the item does not have it. */
	Object getProperty(PropertyId property);

	default Object get(PropertyId key) {
		return getProperty(key);
	}

	default Object getField(PropertyId field) {
		return getProperty(field);
	}

	default Object getAttribute(PropertyId attribute) {
		return getProperty(attribute);
	}

	/** A one-line description of the item: its name. */
	default String getSummary() {
		return String.valueOf(getField(CoreFields.NAME));
	}

	/**
	 * A property read with {@code getter} and written with {@code setter} on the object that holds it.
	 *
	 * @param state whether the property can be edited on a given holder
	 */
	static <T, V> PropertyId create(DeviceInfo type, String key, Function<T, V> getter, BiConsumer<T, V> setter,
			Function<T, ComponentState> state) {
		return new Accessor<>(type, key, getter, setter, state);
	}

	/** A property that is only read, with {@code getter}. */
	static <T, V> PropertyId createReadOnly(DeviceInfo type, String key, Function<T, V> getter) {
		return new Accessor<>(type, key, getter, null, holder -> ComponentState.READ_ONLY);
	}

	/** A property given by accessors. */
	final class Accessor<T, V> implements PropertyId {
		private final String key;
		private final Function<T, V> getter;

		Accessor(DeviceInfo type, String key, Function<T, V> getter, BiConsumer<T, V> setter,
				Function<T, ComponentState> state) {
			this.key = key;
			this.getter = getter;
		}

		public V get(T holder) {
			return this.getter.apply(holder);
		}

		@Override
		public String toString() {
			return this.key;
		}
	}
}
