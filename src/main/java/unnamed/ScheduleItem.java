package unnamed;

/**
 * A node of the timeline that a report names by its label.
 */
public interface ScheduleItem extends TimelineItem {

	String getLabel();
}
