package unnamed;

import java.util.EventListener;

/**
 * Follows the project of the main window and its timeline: its time, its items, groups and resources, and the
 * loading and saving of its schedule.
 */
public interface ItemChangeListener extends EventListener {

	void timeChanged(TimeEvent event);

	void itemAdded(TimeEvent event);

	void itemRemoved(TimeEvent event);

	void itemMoved(TimeEvent event);

	void selectionChanged(TimeEvent event);

	void filterChanged(TimeEvent event);

	void playbackStarted(TimeEvent event);

	void playbackStopped(TimeEvent event);

	void timeReset(TimeEvent event);

	void groupAdded(TimeEvent event);

	void groupRemoved(TimeEvent event);

	void resourceAdded(TimeEvent event);

	void resourceRemoved(TimeEvent event);

	void resourceUpdated(TimeEvent event);

	void scheduleLoaded(TimeEvent event);

	void groupUpdated(TimeEvent event);

	void itemUpdated(TimeEvent event);

	void scheduleSaved(TimeEvent event);

	void scheduleCleared(TimeEvent event);

	void rangeChanged(TimeEvent event);

	void viewChanged(TimeEvent event);

	void sortChanged(TimeEvent event);

	void settingsChanged(TimeEvent event);
}
