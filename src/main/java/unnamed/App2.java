package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The application that the launcher starts: the context of its main window, with the table of the icons that the
 * window's tabs and buttons use (read from the resource {@value #ICONS}).
 */
public class App2 extends ClientApp {

	/** The resource that names the icon file of each icon key. */
	public static final String ICONS = "/icons.properties";

	private final ActionLog icons = new ActionLog();

	public App2() {
		Properties table = new Properties();
		try (InputStream in = App2.class.getResourceAsStream(ICONS)) {
			if (in != null) {
				table.load(in);
			}
		} catch (IOException e) {
			Log.logger.warn(e.getMessage());
		}
		table.forEach(icons::put);
	}

	/** The main window is not in the build yet: the start ends here. */
	@Override
	public LaunchResult startApplication(InstallContext config, ProjectSource project, Map<String, String> options) {
		Log.logger.error("The main window is not in the build; the program cannot start on " + project.getPath());
		return LaunchResult.FAILED;
	}

	/** What later runs of the program hand their start options to: this run's window comes to the front. */
	public InstanceChannel.Handle getRemoteHandle() {
		return options -> {
			JFrame frame = getMainFrame();
			if (frame == null) {
				return false;
			}
			SwingUtilities.invokeLater(frame::toFront);
			return true;
		};
	}

	/** The icon files of the main window, by icon key. */
	public ActionLog getIcons() {
		return icons;
	}
}
