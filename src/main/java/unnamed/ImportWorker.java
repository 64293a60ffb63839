package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import javax.swing.SwingUtilities;

/**
 * Imports files in the background: each entry brings its file into the workspace's import folder and its model into
 * its destination in the project, while the progress dialog shows which file is at work and how far the import is; a
 * last task runs when all are done.
 */
public class ImportWorker extends Task {
	private final List<ImportEntry> tasks = new ArrayList<>();
	private final ProgressDialog2 dialog;
	private final BiConsumer<Float, String> progress;
	private final Runnable done;
	private ProgressListener2 listener;

	/**
	 * @param panel the panel that shows the progress too, or null
	 * @param progress takes the progress in percent and the name of the file at work
	 */
	public ImportWorker(ProgressPanel panel, ProgressDialog2 dialog, BiConsumer<Float, String> progress, Runnable done) {
		super(panel);
		this.dialog = dialog;
		this.progress = progress;
		this.done = done;
	}

	/** The entries to import; filled before {@link #execute()}. */
	public List<ImportEntry> getTasks() {
		return tasks;
	}

	public ProgressListener2 getProgressListener() {
		return listener;
	}

	public void setProgressListener(ProgressListener2 listener) {
		this.listener = listener;
	}

	@Override
	public Integer doInBackground() {
		super.doInBackground();
		Path folder = Workspace.getInstance().getDirectory().resolve("imports");
		int count = 0;
		for (ImportEntry entry : tasks) {
			float percent = 100f * count / tasks.size();
			String name = entry.getFile().getName();
			SwingUtilities.invokeLater(() -> {
				dialog.setMessage(name);
				progress.accept(percent, name);
			});
			entry.importInto(folder);
			count++;
			reportProgress(100 * count / tasks.size());
		}
		return count;
	}

	@Override
	protected void done() {
		done.run();
	}
}
