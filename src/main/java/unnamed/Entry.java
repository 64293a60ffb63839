package unnamed;

import java.util.Calendar;

/**
 * An entry stored in a category: a title with the start and end of its time.
 */
public class Entry {

	private String title;
	private final Calendar startTime = Calendar.getInstance();
	private final Calendar endTime = Calendar.getInstance();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** The start; set it through the calendar. */
	public Calendar getStartTime() {
		return startTime;
	}

	/** The end; set it through the calendar. */
	public Calendar getEndTime() {
		return endTime;
	}
}
