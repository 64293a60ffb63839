package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The application that the launcher starts: the context of its main window, with the table of the icons that the
 * window's tabs and buttons use (read from the resource {@value #ICONS}). That resource is absent: its keys are
 * MainWindow's hidden strings, so it can't be written, and MainWindow's tool bar finds no icon (getLastSegment then
 * fails on the null value).
 */
public class App2 extends ClientApp {

	/** The resource that names the icon file of each icon key. */
	public static final String ICONS = "/icons.properties";

	private final ActionLog icons = new ActionLog();
	private AppModel appModel;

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

	/**
	 * Opens the main window of the application (on the event thread), with the icons as its tool bar's images; its
	 * model opens the chosen project, as the window's Open command does.
	 */
	@Override
	public LaunchResult startApplication(InstallContext config, ProjectSource project, Map<String, String> options) {
		AppController controller = new AppController(config, this);
		setController(controller);
		Runnable open = () -> {
			MainWindow window = new MainWindow(this, icons);
			setMainFrame(window);
			controller.setMainFrame(window);
			File file = projectFile(project.getPath());
			if (file != null) {
				new OpenAction(window, "", window).open(file.toPath());
			}
			window.setVisible(true);
		};
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				open.run();
			} else {
				SwingUtilities.invokeAndWait(open);
			}
			return LaunchResult.SUCCESS;
		} catch (InterruptedException | InvocationTargetException e) {
			Log.logger.error("The main window could not be opened on " + project.getPath() + ": " + Log.stackTraceOf(e));
			return LaunchResult.FAILED;
		}
	}

	/**
	 * The file of the chosen project that the window opens: the newest file in the project's folder of the kind that
	 * the window's Open command takes; null if there is none.
	 */
	private static File projectFile(Path folder) {
		File[] files = folder.toFile().listFiles(file -> file.isFile() && MainWindow.dataFilter.accept(file));
		return files == null ? null : Arrays.stream(files).max(Comparator.comparingLong(File::lastModified)).orElse(null);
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

	/** The project of the main window. */
	public void setAppModel(AppModel appModel) {
		this.appModel = appModel;
	}

	/** The camera paths of the main window's project. */
	public ArrayList<Category> getSequences() {
		return appModel != null ? appModel.getCategories() : null;
	}

	public void addSequence(Category sequence) {
		appModel.updateCategory(sequence);
	}

	public void updateSequence(Category sequence) {
		appModel.updateCategory(sequence);
	}

	/** Shows the item of a report in the main window's calendar. */
	public void openItem(ScheduleItem item, Object view, boolean edit, boolean newWindow) {
		if (getMainFrame() instanceof MainWindow window && item instanceof BaseNode node) {
			DialogActions.revealNode(window, node);
		}
	}

	/** The icon files of the main window, by icon key. */
	public ActionLog getIcons() {
		return icons;
	}
}
