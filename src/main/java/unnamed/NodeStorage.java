package unnamed;

/** The storage shared by the point-cloud nodes: its working arrays. */
public final class NodeStorage {

	private static volatile ArrayUtil2[] arrays;

	private NodeStorage() {
	}

	public static ArrayUtil2[] getArrays() {
		return arrays;
	}

	public static void setArrays(ArrayUtil2[] newArrays) {
		arrays = newArrays;
	}
}
