package unnamed;

/** A progress report of a processing task: its values under the keys of {@link ProcessingTask}. */
public class TaskEvent {

	private final ActionLog data;

	public TaskEvent(ActionLog data) {
		this.data = data;
	}

	public ActionLog getData() {
		return data;
	}
}
