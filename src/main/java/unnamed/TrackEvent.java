package unnamed;

/** An event of a track of a playlist: its context holds the values of the task that played it. */
public class TrackEvent {

	private final ActionLog context;

	public TrackEvent(ActionLog context) {
		this.context = context;
	}

	public ActionLog getContext() {
		return context;
	}
}
