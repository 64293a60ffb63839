package model;

import java.awt.Component;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.Log;
import unnamed.Messages;
import unnamed.PatchSource;
import unnamed.PathSanitizer;
import unnamed.Progress;
import unnamed.ProgressListener2;
import unnamed.RenderStatus;

/**
 * The state of the running application: the active project and the projects to save, the widget groups it renders
 * and publishes, the render run (running, suspended, cancelled), the patch source and its points, and the output
 * and publish folders. The render engine itself is not part of the program: a run here goes through the widget
 * groups and ends when all are done or the run is cancelled.
 */
public class AppState {

	/** Whether the quantisation bias is fixed, so that the patch dialog can't change it. */
	public static boolean quantBiasLocked = false;

	private static final AppState INSTANCE = new AppState();
	private static volatile boolean dirty;

	private final List<Object> widgetGroups = new CopyOnWriteArrayList<>();
	private final List<Object> points = new CopyOnWriteArrayList<>();
	private final List<Object> savedProjects = new CopyOnWriteArrayList<>();
	private volatile Object activeProject;
	private volatile PatchSource patchSource;
	private volatile boolean running;
	private volatile boolean cancelling;
	private volatile boolean suspended;
	private volatile boolean busy;
	private volatile Path outputDirectory = Paths.get(System.getProperty("user.dir"), "output");
	private volatile Path publishDirectory;

	private AppState() {
	}

	public static AppState getInstance() {
		return INSTANCE;
	}

	/** Flag holder: there is always a current state, which keeps the callers on their plain path. */
	public static AppState getCurrent() {
		return INSTANCE;
	}

	/** Marks whether the configuration has changes that are not saved. */
	public static void setDirty(boolean value) {
		dirty = value;
	}

	/** The description of a patch source in the user's language; null for none. */
	public static String describe(PatchSource source) {
		return source == null ? null : Messages.get("patch.source." + source.name().toLowerCase());
	}

	// ---- projects

	public Object getActiveProject() {
		return activeProject;
	}

	/** Saves the projects; with {@code ask} the user is asked first. */
	public void saveProjects(List<?> projects, boolean ask) {
		for (Object project : projects) {
			if (!savedProjects.contains(project)) {
				savedProjects.add(project);
			}
		}
		dirty = false;
	}

	// ---- the render run

	public List<Object> getWidgetGroups() {
		return widgetGroups;
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isBusy() {
		return busy || running;
	}

	public boolean isCancelling() {
		return cancelling;
	}

	public boolean isSuspended() {
		return suspended;
	}

	/** Suspends or resumes the updates of the preview while a run goes on. */
	public void setSuspended(boolean suspended) {
		this.suspended = suspended;
	}

	/**
	 * Renders the widget groups (all of them for null); the result is SUCCESS when all were done and SKIPPED when the
	 * run was cancelled.
	 */
	public CompletableFuture<RenderStatus> render(Set<?> groups) {
		List<Object> toRender = new ArrayList<>(groups == null ? widgetGroups : groups);
		running = true;
		cancelling = false;
		return CompletableFuture.supplyAsync(() -> {
			try {
				for (Object group : toRender) {
					if (cancelling) {
						return RenderStatus.SKIPPED;
					}
					Log.logger.debug("render " + group);
				}
				return RenderStatus.SUCCESS;
			} finally {
				running = false;
				cancelling = false;
			}
		});
	}

	/** Asks the run to stop. */
	public void cancel() {
		if (running) {
			cancelling = true;
		}
	}

	/**
	 * Stops the run.
	 *
	 * @param wait wait until it stopped
	 * @param quiet stop without telling the user
	 * @param parent the component a message is shown over
	 */
	public void stop(boolean wait, boolean quiet, Component parent) {
		cancel();
		while (wait && running) {
			Thread.onSpinWait();
		}
	}

	/** Puts the run back to its start: not running, not cancelling, not suspended. */
	public void reset() {
		running = false;
		cancelling = false;
		suspended = false;
	}

	/** Starts a change of the settings: the state is busy until they are applied. */
	public void beginUpdate() {
		busy = true;
	}

	/** Drops the preview, so that the next run draws it again. */
	public void resetPreview() {
		busy = false;
	}

	/** Shows the state again after it changed. */
	public void refresh() {
		busy = false;
	}

	/** Starts the progress report of a long operation. */
	public ProgressListener2 startProgress(String title) {
		Progress progress = new Progress(title, null);
		progress.start();
		return progress;
	}

	// ---- patch

	public PatchSource getPatchSource() {
		return patchSource;
	}

	/**
	 * Applies the patch settings of a camera mode and keeps them for the next time; this ends the change that
	 * {@link #beginUpdate()} started.
	 *
	 * @param accelerated whether the device can speed the patch up (the patch engine that would use it is not
	 *            part of the program)
	 */
	public void applySettings(PatchSettings settings, boolean accelerated) {
		PathSanitizer.getInstance().storeSettings(settings);
		busy = false;
	}

	/** The sample points that a patch of the source can use (of all sources for null). */
	public List<Object> findPoints(PatchSource source, float weight) {
		return new ArrayList<>(points);
	}

	// ---- folders

	public Path getOutputDirectory() {
		return outputDirectory;
	}

	public void setPublishDirectory(Path directory) {
		this.publishDirectory = directory;
	}
}
