package unnamed;

import geometry.Matrix4;

import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The services of the program that outlive its windows: the model of the loaded project and a background thread
 * for small jobs.
 */
public final class AppServices {

	private static final AppServices INSTANCE = new AppServices();

	private final ExecutorService background = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "app-services");
		thread.setDaemon(true);
		return thread;
	});

	private AppServices() {
	}

	public static AppServices getInstance() {
		return INSTANCE;
	}

	/**
	 * The model of the loaded project; without one, a model in the temporary folder whose coordinates are the
	 * world's.
	 */
	public Model getModel() {
		LoadContext context = ActiveSession.getLoadContext();
		if (context != null && context.getModel() != null) {
			return context.getModel();
		}
		Matrix4 identity = new Matrix4();
		identity.setIdentity();
		return new Model(Path.of(System.getProperty("java.io.tmpdir")), identity);
	}

	/** Runs the job on the background thread, after the jobs submitted before. */
	public void submit(Runnable job) {
		background.execute(job);
	}
}
