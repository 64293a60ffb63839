package unnamed;

/**
 * Flag holder left in the code. Its callers test whether a state is present and take a junk branch
 * (reset a counter, clear a table, refill a shared array ...) when it is missing; the state is always
 * present, so they take the plain path. The methods that take an array are the writes of those junk
 * branches: they only replace the state.
 */
public class ArrayUtil2 {

	private static int[] state = new int[0];

	protected ArrayUtil2() {
	}

	public static int[] current() {
		return state;
	}

	public static int[] getCurrent() {
		return state;
	}

	public static int[] getInstance() {
		return state;
	}

	public static int[] getCache() {
		return state;
	}

	public static void setCurrent(int[] values) {
		replace(values);
	}

	public static void setBuffer(int[] values) {
		replace(values);
	}

	public static void fill(int[] values) {
		replace(values);
	}

	public static void process(int[] values) {
		replace(values);
	}

	public static void consume(int[] values) {
		replace(values);
	}

	private static void replace(int[] values) {
		if (values != null) {
			state = values;
		}
	}
}
