package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.LongConsumer;

import javax.swing.SwingUtilities;

/**
 * The player of the main window's timeline, run at a fixed rate. While it plays, each run moves the current time on
 * by the step (an amount of a time unit), plays the items of the active categories that the time is in, and shows
 * the time in the views. It stops at the end of its range.
 */
public class RefreshTask implements Runnable {

	private final List<Category> active = new CopyOnWriteArrayList<>();
	private final List<LongConsumer> views = new CopyOnWriteArrayList<>();
	private volatile int interval = 1;
	private volatile TimeUnit2 unit = TimeUnit2.SECONDS;
	private volatile Calendar rangeStart = getDefaultTime();
	private volatile Calendar rangeEnd = getDefaultTime();
	private volatile long currentTime = System.currentTimeMillis();
	private volatile boolean playing;

	/** @param period the time between two runs, in milliseconds, at which its caller schedules it */
	public RefreshTask(long period) {
	}

	@Override
	public void run() {
		if (!playing) {
			return;
		}
		try {
			long time = currentTime + (long) TimeUnit2.toBaseUnits(interval, unit);
			if (time >= rangeEnd.getTimeInMillis()) {
				time = rangeEnd.getTimeInMillis();
				playing = false;
			}
			setCurrentTime(new Date(time));
		} catch (RuntimeException e) {
			Log.logger.error(Log.stackTraceOf(e));
		}
	}

	/** The step of a run: this many of the time unit. */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setTimeUnit(TimeUnit2 unit) {
		this.unit = unit;
	}

	/** Now: the range of an empty timeline. */
	public Calendar getDefaultTime() {
		return Calendar.getInstance();
	}

	public Calendar getRangeStart() {
		return rangeStart;
	}

	public void setRangeStart(Calendar start) {
		this.rangeStart = start;
	}

	public void setRangeEnd(Calendar end) {
		this.rangeEnd = end;
	}

	/** Shows the timeline from this time to the end of the range. */
	public void setViewTime(Date time) {
		TimelinePanel.startTime = time.getTime();
		TimelinePanel.endTime = Math.max(rangeEnd.getTimeInMillis(), time.getTime());
	}

	/** Moves the player to the time: plays the active items there and shows the time in the views. */
	public void setCurrentTime(Date time) {
		currentTime = time.getTime();
		for (Category category : active) {
			for (BaseNode node : new ArrayList<>(category.getItems())) {
				long offset = currentTime - node.getStart().getTimeInMillis();
				if (node instanceof Item item && offset >= 0 && offset < item.getDuration()) {
					item.seek(0L, currentTime, null, true);
				}
			}
		}
		long shown = currentTime;
		SwingUtilities.invokeLater(() -> views.forEach(view -> view.accept(shown)));
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public boolean isPlaying() {
		return playing;
	}

	/** Starts or stops playing; a start at the end of the range starts from its beginning. */
	public void setPlaying(boolean playing) {
		if (playing && currentTime >= rangeEnd.getTimeInMillis()) {
			currentTime = rangeStart.getTimeInMillis();
		}
		this.playing = playing;
	}

	/** Whether categories may be switched on or off: not while it plays. */
	public boolean isReady() {
		return !playing;
	}

	/** Plays the category's items from now on. */
	public void add(Category category) {
		if (!active.contains(category)) {
			active.add(category);
		}
	}

	public void remove(Category category) {
		active.remove(category);
	}

	public void addTimelinePanel(TimelinePanel panel) {
		views.add(panel::showTime);
	}

	public void addCalendarView(CalendarView view) {
		views.add(view::showTime);
	}

	public void addSecondaryView(SecondaryView view) {
		views.add(view::showTime);
	}
}
