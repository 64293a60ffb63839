package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * The frame of a program start: {@link #start(LauncherBase, String[])} has the launcher make the application that
 * handles the start, hands that application to the launcher, runs the start with it and acts on the result. When the
 * window that the start opened is closed, the launcher shuts down (it withdraws this run from later runs).
 */
public abstract class LauncherBase {

	protected static void start(LauncherBase launcher, String[] args) {
		ClientApp app = launcher.createHandler(args);
		if (app instanceof App2 handler) {
			AppLauncher.handleController(handler);
		}
		LaunchResult result;
		try {
			result = launcher.run(app, args);
		} catch (RuntimeException e) {
			Log.logger.error(Log.stackTrace(e));
			result = LaunchResult.FAILED;
		}
		launcher.handleResult(result);
		JFrame window = app.getMainFrame();
		if (window != null) {
			window.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					AppLauncher.shutdown();
				}
			});
		}
	}

	/** The application that handles this start, chosen from the arguments. */
	protected abstract ClientApp createHandler(String[] args);

	/** Runs the start with the application; the result says how it ended. */
	protected abstract LaunchResult run(ClientApp app, String[] args);

	protected abstract void handleResult(LaunchResult result);
}
