package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * Stand-in for the processing (detection) of elements, whose engine is not part of this build. On its own thread
 * it goes through the items in order: it tells the view that the processing of each starts and finishes (an
 * {@link EventPayload} holding the item, its job and a {@link DetectionState}), computes the item again, notes it
 * in the run's log and reports the progress to its listeners.
 */
public class ProcessingTask extends Task {

	/** Keys of the data of a progress report. */
	public static final String TASK = "task";
	public static final String DONE = "done";
	public static final String STATE = "state";
	public static final String TOTAL = "total";
	public static final String FRACTION = "fraction";
	/** States of a progress report. */
	public static final int RUNNING = 1;
	public static final int FINISHED = 3;

	private final List<Element3> items;
	private final List<ActionLog> properties;
	private final String name;
	private final Attributes2 runLog;
	private final PayloadListener view;
	private final List<TaskListener> listeners = new CopyOnWriteArrayList<>();

	/**
	 * @param properties the options of each item, in the order of the items
	 * @param name       the name of the run, under which the log lists the items
	 * @param shared     the values that the task shares with its listeners
	 * @param view       the view that follows the processing of each item, or null
	 */
	public ProcessingTask(List<Element3> items, List<ActionLog> properties, String name, ActionLog shared,
			Attributes2 runLog, PayloadListener view) {
		this.items = items;
		this.properties = properties;
		this.name = name;
		this.runLog = runLog;
		this.view = view;
		if (shared != null) {
			getLog().putAll(shared);
		}
	}

	public void addListener(TaskListener listener) {
		listeners.add(listener);
	}

	public void start() {
		execute();
	}

	public void cancel() {
		cancel(true);
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		int done = 0;
		for (Element3 item : items) {
			if (isCancelled()) {
				break;
			}
			Target job = new Target();
			job.items.add(item);
			job.settings = item.getSettings();
			job.label = name;
			job.definition = done < properties.size() ? properties.get(done) : null;
			tellView(item, job, DetectionState.DETECTION_STARTING);
			item.regenerate();
			item.setCalculated(true);
			tellView(item, job, DetectionState.DETECTION_FINISHED);
			if (runLog != null) {
				runLog.add(name, item.getName());
			}
			done++;
			report(done, RUNNING);
		}
		report(done, FINISHED);
		return done;
	}

	private void tellView(Element3 item, Target job, DetectionState state) {
		if (view != null) {
			EventPayload payload = new EventPayload(item, job);
			payload.setValue(state);
			SwingUtilities.invokeLater(() -> view.onPayload(payload));
		}
	}

	private void report(int done, int state) {
		int total = items.size();
		double fraction = total == 0 ? 1.0 : (double) done / total;
		reportProgress((int) (100.0 * fraction));
		ActionLog data = new ActionLog();
		data.put(TASK, this);
		data.put(DONE, done);
		data.put(STATE, state);
		data.put(TOTAL, total);
		data.put(FRACTION, fraction);
		TaskEvent event = new TaskEvent(data);
		for (TaskListener listener : listeners) {
			listener.onProgress(event);
		}
	}
}
