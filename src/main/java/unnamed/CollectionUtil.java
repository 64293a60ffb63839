package unnamed;

import java.awt.Color;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Small helpers for texts, paths, collections, arrays and numbers. An empty path is the path
 * with no name ({@code Path.of("")}), which stands for "no path".
 */
public final class CollectionUtil {

	/** The action of a menu item that does nothing. */
	public static final Runnable NO_ACTION = () -> {
	};

	private CollectionUtil() {
	}

	// --- emptiness ---

	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	public static boolean isEmpty(Path path) {
		return path == null || path.toString().isEmpty();
	}

	public static boolean isNullOrEmpty(String text) {
		return isEmpty(text);
	}

	public static boolean isNullOrEmpty(Path path) {
		return isEmpty(path);
	}

	public static boolean isEmptyText(String text) {
		return isEmpty(text);
	}

	public static boolean isEmptyString(String text) {
		return isEmpty(text);
	}

	public static boolean isEmptyCollection(Collection<?> collection) {
		return isEmpty(collection);
	}

	public static boolean isEmptyMap(Map<?, ?> map) {
		return isEmpty(map);
	}

	public static boolean isEmptyArray(Object[] array) {
		return isEmpty(array);
	}

	/** Whether {@code text} is null or holds only white space. */
	public static boolean isBlank(CharSequence text) {
		return text == null || text.toString().isBlank();
	}

	/** Whether {@code path} is null or the empty path. */
	public static boolean isNull(Path path) {
		return isEmpty(path);
	}

	public static boolean isMissing(Path path) {
		return isEmpty(path);
	}

	public static boolean isSet(Boolean flag) {
		return Boolean.TRUE.equals(flag);
	}

	// --- comparing and matching ---

	/** Whether {@code text} equals {@code pattern}, with or without regard to case; null matches null. */
	public static boolean matches(String text, String pattern, boolean ignoreCase) {
		if (text == null || pattern == null) {
			return text == pattern;
		}
		return ignoreCase ? text.equalsIgnoreCase(pattern) : text.equals(pattern);
	}

	// --- collections and arrays ---

	@SafeVarargs
	public static <T> List<T> listOf(T... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	/** The elements of {@code first} followed by those of {@code second}. */
	public static <T> T[] concat(T[] first, T[] second) {
		T[] result = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/** The first element, or null when there is none. */
	public static <T> T first(Collection<T> collection) {
		if (isEmpty(collection)) {
			return null;
		}
		return collection.iterator().next();
	}

	/** {@code getter} applied to the first element, or {@code fallback} when there is none. */
	public static <T, R> R firstOrDefault(Collection<T> collection, Function<? super T, ? extends R> getter, R fallback) {
		if (isEmpty(collection)) {
			return fallback;
		}
		return getter.apply(collection.iterator().next());
	}

	/** {@code getter} applied to {@code value}, or {@code fallback} when {@code value} is null. */
	public static <T, R> R pick(T value, Function<? super T, ? extends R> getter, R fallback) {
		return value == null ? fallback : getter.apply(value);
	}

	/** The items' texts with {@code separator} between them. */
	public static String join(String separator, Iterable<?> items) {
		StringBuilder text = new StringBuilder();
		for (Iterator<?> it = items.iterator(); it.hasNext();) {
			text.append(it.next());
			if (it.hasNext()) {
				text.append(separator);
			}
		}
		return text.toString();
	}

	/**
	 * {@code value} as a {@code type}; null when it is null or of another type, unless
	 * {@code required}, which makes that an error.
	 */
	public static <T> T cast(Object value, Class<T> type, boolean required) {
		if (type.isInstance(value)) {
			return type.cast(value);
		}
		if (required) {
			throw new ClassCastException(value == null ? "null is not a " + type.getName()
					: value.getClass().getName() + " is not a " + type.getName());
		}
		return null;
	}

	/** The constant of {@code type} named {@code name} (any case), or {@code fallback}. */
	public static <E extends Enum<E>> E parseEnum(Class<E> type, String name, E fallback) {
		if (name == null) {
			return fallback;
		}
		for (E constant : type.getEnumConstants()) {
			if (constant.name().equalsIgnoreCase(name.trim())) {
				return constant;
			}
		}
		return fallback;
	}

	// --- numbers ---

	public static double clamp(double value, double min, double max) {
		return Math.max(min, Math.min(max, value));
	}

	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	/** {@code value} rounded half up to {@code decimals} digits after the point. */
	public static double round(double value, int decimals) {
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/** {@code value} mapped linearly from [inMin, inMax] onto [outMin, outMax], kept inside the latter. */
	public static double rescale(double value, double inMin, double inMax, double outMin, double outMax) {
		double t = (clamp(value, Math.min(inMin, inMax), Math.max(inMin, inMax)) - inMin) / (inMax - inMin);
		return outMin + t * (outMax - outMin);
	}

	/** The four bytes of {@code value}, most significant first. */
	public static byte[] toBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	/** The int of four bytes, most significant first (the reverse of {@link #toBytes(int)}). */
	public static int toInt(byte[] bytes) {
		return ((bytes[0] & 0xff) << 24) | ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
	}

	// --- texts ---

	/** {@code pattern} with {@code args} in its {@link String#format} placeholders. */
	public static String format(String pattern, Object... args) {
		return String.format(pattern, args);
	}

	/** A float as text with a point, without needless zeros ("0.5", "2"). */
	public static String formatFloat(float value) {
		if (value == Math.rint(value) && !Float.isInfinite(value)) {
			return Long.toString((long) value);
		}
		return Float.toString(value);
	}

	/** The colour as "#rrggbb". */
	public static String toHexString(Color color) {
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	/** {@code text} on one line: tabs and line breaks become spaces. */
	public static String sanitize(String text) {
		return text == null ? null : text.replaceAll("[\\t\\r\\n]", " ");
	}

	/** {@code text} trimmed, with each run of white space made one space. */
	public static String normalize(String text) {
		return text == null ? null : text.trim().replaceAll("\\s+", " ");
	}
}
