package unnamed;

import java.util.Calendar;

/**
 * A node as the timeline places it: from its start, for its duration, in the row at its top.
 */
public interface TimelineItem {

	Calendar getStart();

	/** The duration in milliseconds. */
	long getDuration();

	/** The top of the node's row in the timeline, in pixels. */
	int getTop();
}
