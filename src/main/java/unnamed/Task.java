package unnamed;

import annotations.Nullable;

import java.util.List;

import javax.swing.SwingWorker;

/**
 * A background job that shows its progress (0 to 100) on a progress panel. Subclasses do their work in
 * {@link #doInBackground()}, after calling this one, and report their progress with {@link #reportProgress(int)}
 * or {@code publish}.
 */
public class Task extends SwingWorker<Integer, Integer> {

	/** Counter that the progress workers check before their loop. */
	private static int counter;

	@Nullable
	private final ProgressPanel panel;
	private final ProgressTracker tracker = new ProgressTracker(new ProgressRange(0.0f, 100.0f), new ProgressRange[0]);
	private final ActionLog log = new ActionLog();

	public Task() {
		this(null);
	}

	/**
	 * @param panel the panel that shows the progress, or null
	 */
	public Task(@Nullable ProgressPanel panel) {
		this.panel = panel;
		if (panel != null) {
			addPropertyChangeListener(panel);
		}
	}

	public static int getCounter() {
		return counter;
	}

	@Nullable
	public ProgressPanel getPanel() {
		return panel;
	}

	/**
	 * @return the tracker of the stages of the job
	 */
	public ProgressTracker getTracker() {
		return tracker;
	}

	/**
	 * @return the values that the job and its listeners share
	 */
	public ActionLog getLog() {
		return log;
	}

	/**
	 * Starts the job at no progress.
	 *
	 * @return 0
	 */
	@Override
	public Integer doInBackground() {
		setProgress(0);
		return Integer.valueOf(0);
	}

	/**
	 * @param progress the progress in percent
	 */
	public void reportProgress(int progress) {
		setProgress(Math.max(0, Math.min(100, progress)));
	}

	/**
	 * Shows the last published progress on the panel.
	 */
	@Override
	protected void process(List<Integer> chunks) {
		if (panel != null && !chunks.isEmpty()) {
			panel.setProgressValue(chunks.get(chunks.size() - 1).intValue());
		}
	}
}
