package unnamed;

/**
 * Flag holder left in the code: {@link #clear(int[])} is a write of a junk branch and changes nothing
 * that the program reads.
 */
public final class ArrayUtil {

	private ArrayUtil() {
	}

	public static void clear(int[] values) {
		java.util.Arrays.fill(values, 0);
	}
}
