package unnamed;

import annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress of a long operation, shown on a progress panel (when it has one) and written to the log.
 */
public class Progress implements ProgressListener2, MessageView {

	@Nullable
	private final ProgressPanel panel;
	private String title;
	private String summary;
	private volatile boolean stopped;
	private final List<String> messages = new ArrayList<>();

	/**
	 * @param title the title of the operation
	 * @param panel the panel that shows the progress, or null
	 */
	public Progress(String title, @Nullable ProgressPanel panel) {
		this.title = title;
		this.panel = panel;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Shows the operation as started.
	 */
	public void start() {
		stopped = false;
		ProgressPanel.begin(panel, title, 0.0);
	}

	@Override
	public void setStatus(String status) {
		if (panel != null) {
			panel.setMessage(status);
		}
	}

	@Override
	public void setProgress(float progress) {
		ProgressPanel.setProgressOf(panel, progress);
	}

	@Override
	public void setMessage(String message) {
		setStatus(message);
	}

	@Override
	public synchronized void addMessage(String message) {
		messages.add(message);
	}

	@Override
	public void report(String message) {
		setStatus(message);
		Log.logger.info(title + ": " + message);
	}

	@Override
	public void setSummary(String summary) {
		this.summary = summary;
		setStatus(summary);
	}

	@Override
	public void setError(String error) {
		setStatus(error);
		Log.logger.error(title + ": " + error);
	}

	@Override
	public void post(Messages message) {
		report(message.toString());
	}

	@Override
	public void log(Severity severity, String text) {
		setError(text);
	}

	@Override
	public void logException(Exception exception) {
		setError(Log.describe(exception));
	}

	@Override
	public void setActive(boolean active) {
		if (panel != null) {
			panel.setComponentsVisible(active);
		}
	}

	/**
	 * Ends the operation with a failure.
	 */
	public void fail(String reason) {
		setError(reason);
		close();
	}

	/**
	 * Ends the operation: writes its summary and messages to the log and closes it.
	 */
	@Override
	public void finish() {
		synchronized (this) {
			if (summary != null) {
				Log.logger.info(title + ": " + summary);
			}
			for (String message : messages) {
				Log.logger.info(title + ": " + message);
			}
		}
		close();
	}

	/**
	 * Ends the operation and hides its progress.
	 */
	public void close() {
		stopped = true;
		ProgressPanel.hide(panel);
		if (panel != null) {
			panel.close();
		}
	}
}
