package unnamed;

import java.io.IOException;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * A map of named values (settings, record fields, the results or the steps of an action), kept in
 * the order they were put, with typed getters.
 */
public class ActionLog extends LinkedHashMap<Object, Object> {

	private static final long serialVersionUID = 1L;

	/** Second values held beside the keys. */
	private final Map<Object, Object> seconds = new HashMap<>();

	public ActionLog() {
	}

	public boolean contains(Object key) {
		return containsKey(key);
	}

	public Object getValue(Object key) {
		return get(key);
	}

	public void putValue(Object key, Object value) {
		put(key, value);
	}

	/** @return the number held under the key before, or 0 */
	public int putInt(Object key, int value) {
		Object old = put(key, value);
		return old instanceof Number ? ((Number) old).intValue() : 0;
	}

	/** The keys, in the order they were put. */
	public Object[] keys() {
		return keySet().toArray();
	}

	/** Records {@code value} as the value of the step {@code key}. */
	public void record(Object key, Object value) {
		put(key, value);
	}

	public void log(Object key, Object value) {
		put(key, value);
	}

	@Override
	public Object remove(Object key) {
		seconds.remove(key);
		return super.remove(key);
	}

	@Override
	public void clear() {
		seconds.clear();
		super.clear();
	}

	public Set<Map.Entry<Object, Object>> entries() {
		return entrySet();
	}

	/** The value of {@code key} if it is a {@code type}, else {@code fallback}. */
	public <T> T getAs(Object key, Class<T> type, T fallback) {
		Object value = get(key);
		return type.isInstance(value) ? type.cast(value) : fallback;
	}

	/** The value of {@code key} as text, or null when there is none. */
	public String getString(Object key) {
		return getString(key, null);
	}

	/** The value of {@code key} as text, or {@code fallback} when there is none. */
	public String getString(Object key, String fallback) {
		Object value = get(key);
		return value == null ? fallback : value.toString();
	}

	/** The value of {@code key} as a boolean (a Boolean or its text), or {@code fallback}. */
	public boolean getBoolean(Object key, boolean fallback) {
		Object value = get(key);
		if (value instanceof Boolean b) {
			return b;
		}
		return value == null ? fallback : Boolean.parseBoolean(value.toString().trim());
	}

	/** The value of {@code key} as an int (a Number or its text), or {@code fallback}. */
	public int getInt(Object key, int fallback) {
		Object value = get(key);
		if (value instanceof Number n) {
			return n.intValue();
		}
		if (value == null) {
			return fallback;
		}
		try {
			return Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The value of {@code key} as a double (a Number or its text), or {@code fallback}. */
	public double getDouble(Object key, double fallback) {
		Object value = get(key);
		if (value instanceof Number n) {
			return n.doubleValue();
		}
		if (value == null) {
			return fallback;
		}
		try {
			return Double.parseDouble(value.toString().trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The value of {@code key} as a float (a Number or its text), or {@code fallback}. */
	public float getFloat(Object key, float fallback) {
		return (float) getDouble(key, fallback);
	}

	/**
	 * The list under {@code key} itself when all its elements are {@code type}s, so that what is added
	 * to it stays there (a new one is put under the key when it has no value); else a new list of
	 * those of its elements that are (empty when the value is no list), put under the key in its place.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getList(Object key, Class<T> type) {
		Object current = computeIfAbsent(key, k -> new ArrayList<T>());
		if (current instanceof List<?> stored && stored.stream().allMatch(type::isInstance)) {
			return (List<T>) stored;
		}
		List<T> list = new ArrayList<>();
		if (current instanceof Collection<?> values) {
			for (Object value : values) {
				if (type.isInstance(value)) {
					list.add(type.cast(value));
				}
			}
		}
		put(key, list);
		return list;
	}

	/** Puts the entries of {@code text}, written as lines {@code key=value} (properties format). */
	public void load(String text) {
		if (text == null) {
			return;
		}
		Properties properties = new Properties();
		try {
			properties.load(new StringReader(text));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String name : properties.stringPropertyNames()) {
			put(name, properties.getProperty(name));
		}
	}

	/** The entries as texts. */
	public Map<String, String> toMap() {
		Map<String, String> map = new LinkedHashMap<>();
		for (Map.Entry<Object, Object> entry : entrySet()) {
			map.put(String.valueOf(entry.getKey()), entry.getValue() == null ? null : entry.getValue().toString());
		}
		return map;
	}
}
