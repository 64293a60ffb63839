package unnamed;

/**
 * The frame of a program start: {@link #start(LauncherBase, String[])} has the launcher make the application that
 * handles the start, run the start with it and act on the result.
 */
public abstract class LauncherBase {

	protected static void start(LauncherBase launcher, String[] args) {
		ClientApp app = launcher.createHandler(args);
		LaunchResult result;
		try {
			result = launcher.run(app, args);
		} catch (RuntimeException e) {
			Log.logger.error(Log.stackTrace(e));
			result = LaunchResult.FAILED;
		}
		launcher.handleResult(result);
	}

	/** The application that handles this start, chosen from the arguments. */
	protected abstract ClientApp createHandler(String[] args);

	/** Runs the start with the application; the result says how it ended. */
	protected abstract LaunchResult run(ClientApp app, String[] args);

	protected abstract void handleResult(LaunchResult result);
}
