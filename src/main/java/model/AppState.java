package model;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import benchmark.ClContext;
import unnamed.AppContext2;
import unnamed.AppContext3;
import unnamed.CameraModel;
import unnamed.ElementSettings;
import unnamed.Log;
import unnamed.Messages;
import unnamed.PatchSource;
import unnamed.PathSanitizer;
import unnamed.Progress;
import unnamed.ProgressListener2;
import unnamed.RenderStatus;
import unnamed.Sized;

/**
 * The state of the running application: the active project and the projects to save, the widget groups it renders
 * and publishes, the render run (running, suspended, cancelled), the patch source and its points, and the output
 * and publish folders. A run draws the widget groups (the views of the current window) into the output folder and
 * ends when all are done or the run is cancelled. The patch engine of the GPU renderer is not part of the program
 * (a stand-in here): the patch settings are kept and handed on, but no patch is computed.
 */
public class AppState {

	/** The extension of the files that projects are saved in. */
	public static final String PROJECT_FILE = ".project";

	/** Whether the quantisation bias is fixed, so that the patch dialog can't change it. */
	public static boolean quantBiasLocked = false;

	private static final AppState INSTANCE = new AppState();
	private static volatile boolean dirty;

	private volatile Object activeProject;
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
		return source == null ? null : Messages.get("patch.source." + source.name().toLowerCase(Locale.ROOT));
	}

	// ---- projects

	public Object getActiveProject() {
		return activeProject;
	}

	/**
	 * Saves the projects, each in a file named after its title in the folder of the active document; the project
	 * saved last becomes the active one, the one that is rendered and published.
	 *
	 * @param ask whether the user would be asked first (the program's callers don't ask)
	 */
	public void saveProjects(List<?> projects, boolean ask) {
		ElementSettings document = AppContext3.getInstance().getActiveSettings();
		String folder = document == null ? null : document.getWorkspaceDirectory();
		boolean saved = true;
		for (Object project : projects) {
			if (folder == null) {
				Log.logger.warn("no document folder to save the project in");
			} else if (project instanceof Project) {
				try {
					write((Project) project, Paths.get(folder));
				} catch (UncheckedIOException e) {
					saved = false;
				}
			}
			activeProject = project;
		}
		if (saved) {
			dirty = false;
		}
	}

	private static void write(Project project, Path folder) {
		Properties values = new Properties();
		values.setProperty("title", project.getTitle());
		values.setProperty("description", project.getDescription());
		values.setProperty("category", project.getCategory().name());
		values.setProperty("demoMode", project.getDemoMode().name());
		values.setProperty("stage", project.getStage().name());
		if (project.getDate() != null) {
			values.setProperty("date", String.valueOf(project.getDate().getTime()));
		}
		if (project.getPublishPath() != null) {
			values.setProperty("publishPath", project.getPublishPath().toString());
		}
		String name = project.getTitle().isBlank() ? "project" : PathSanitizer.sanitize(project.getTitle());
		try (OutputStream out = Files.newOutputStream(folder.resolve(name + PROJECT_FILE))) {
			values.store(out, null);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			throw new UncheckedIOException(e);
		}
	}

	// ---- the render run

	/** What a run draws: the views of the current window. */
	public List<Object> getWidgetGroups() {
		AppContext2 context = AppContext2.getInstance();
		return context == null ? new ArrayList<>() : new ArrayList<>(context.getQueries());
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
	 * Renders the widget groups (all of them for null): each view is drawn into a picture of the output folder,
	 * {@code view-<n>.png}. The result is SUCCESS when all were done and SKIPPED when the run was cancelled; it
	 * completes exceptionally when a picture could not be written.
	 */
	public CompletableFuture<RenderStatus> render(Set<?> groups) {
		List<Object> toRender = new ArrayList<>(groups == null ? getWidgetGroups() : groups);
		running = true;
		cancelling = false;
		return CompletableFuture.supplyAsync(() -> {
			try {
				Files.createDirectories(outputDirectory);
				for (int i = 0; i < toRender.size(); i++) {
					if (cancelling) {
						return RenderStatus.SKIPPED;
					}
					if (toRender.get(i) instanceof Component view) {
						ImageIO.write(draw(view), "png", outputDirectory.resolve("view-" + i + ".png").toFile());
					}
				}
				return RenderStatus.SUCCESS;
			} catch (IOException | ReflectiveOperationException | InterruptedException e) {
				throw new CompletionException(e);
			} finally {
				running = false;
				cancelling = false;
			}
		});
	}

	/** A picture of the view as it is shown (drawn on the event thread). */
	private static BufferedImage draw(Component view) throws ReflectiveOperationException, InterruptedException {
		BufferedImage picture = new BufferedImage(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				BufferedImage.TYPE_INT_RGB);
		Runnable paint = () -> {
			Graphics2D graphics = picture.createGraphics();
			view.printAll(graphics);
			graphics.dispose();
		};
		if (SwingUtilities.isEventDispatchThread()) {
			paint.run();
		} else {
			SwingUtilities.invokeAndWait(paint);
		}
		return picture;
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
		if (wait && running && SwingUtilities.isEventDispatchThread()) {
			SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
			new Thread(() -> {
				while (running) {
					Thread.onSpinWait();
				}
				loop.exit();
			}).start();
			loop.enter();
		}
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

	/**
	 * The source a patch takes its points from: the depth data ({@link PatchSource#Z}) when the selected nodes hold
	 * points, else the original image of the active document; null when there is neither.
	 */
	public PatchSource getPatchSource() {
		if (AppContext3.getSelection().stream().anyMatch(node -> node.size() > 0)) {
			return PatchSource.Z;
		}
		CameraModel document = AppContext3.getInstance().getCamera();
		return document != null && document.getImagePath() != null ? PatchSource.ORIG : null;
	}

	/** Whether the patches can be computed on the OpenCL device: its context is open. */
	public boolean isAccelerationSupported() {
		return ClContext.getInstance().isReady();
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

	/**
	 * The sample points that a patch of the source can use (of all sources for null): the points of the selected
	 * nodes that hold at least {@code weight} points, the samples a patch takes from a node. Only the depth data
	 * holds points; an image source has none.
	 */
	public List<Object> findPoints(PatchSource source, float weight) {
		List<Object> found = new ArrayList<>();
		if (source != null && source != PatchSource.Z) {
			return found;
		}
		for (Sized node : AppContext3.getSelection()) {
			if (node.size() >= weight) {
				found.addAll(node.collectItems(point -> point));
			}
		}
		return found;
	}

	// ---- folders

	public Path getOutputDirectory() {
		return outputDirectory;
	}

	/** The folder the active project was published to last; null before. */
	public Path getPublishDirectory() {
		return publishDirectory;
	}

	public void setPublishDirectory(Path directory) {
		this.publishDirectory = directory;
	}
}
