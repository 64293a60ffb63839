package unnamed;

/** The entry of the schedule that a link concerns. */
public class EntryRef {

	private final ScheduleItem item;

	public EntryRef(ScheduleItem item) {
		this.item = item;
	}

	public ScheduleItem getItem() {
		return item;
	}
}
