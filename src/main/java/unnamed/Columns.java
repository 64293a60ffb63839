package unnamed;

/**
 * The columns of the option table of {@link EntryTable}, with their model index; and the flag
 * holders of the option list (never locked or read-only, so edits are recorded).
 */
public final class Columns {

	public static final Columns activeColumn = new Columns(0, "active");
	public static final Columns idColumn = new Columns(1, "id");
	public static final Columns nameColumn = new Columns(2, "name");
	public static final Columns XColumn = new Columns(3, "x");
	public static final Columns YColumn = new Columns(4, "y");
	public static final Columns ZColumn = new Columns(5, "z");
	public static final Columns commentColumn = new Columns(6, "comment");
	public static final Columns editModeColumn = new Columns(7, "editMode");

	static final Columns[] ALL = {activeColumn, idColumn, nameColumn, XColumn, YColumn, ZColumn, commentColumn,
			editModeColumn};

	private final int index;
	private final String key;

	private Columns(int index, String key) {
		this.index = index;
		this.key = key;
	}

	public int getIndex() {
		return index;
	}

	/** The column's title. */
	String getTitle() {
		return Messages.get("option." + key);
	}

	public static boolean isLocked() {
		return false;
	}

	public static boolean isReadOnly() {
		return false;
	}
}
