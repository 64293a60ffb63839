package unnamed;

/** The identifier of this run of the program among the runs on the machine: its process id. */
public final class InstanceId {

	private InstanceId() {
	}

	public static long current() {
		return ProcessHandle.current().pid();
	}

	/** Whether {@code id} (as text, e.g. a file's base name) identifies this run. */
	public static boolean isCurrent(String id) {
		return String.valueOf(current()).equals(id);
	}
}
