package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * The application that a start hands over to: it talks to the user during the start (messages and questions, in
 * dialogs), finds the project to open and starts the program on it.
 */
public abstract class ClientApp extends AppContext2 {

	/** Whether the start asked for the debug log. */
	public static boolean debugMode;

	private static volatile ClientApp running;

	/** Makes this the running application: errors that no one catches go to the log. */
	public void initialize() {
		running = this;
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> Log.logger.error(Log.stackTrace(error)));
	}

	public static void setLogLevel(Level level) {
		Configurator.setRootLevel(level);
	}

	/** The Java runtime that the program runs in: version, processors and memory. */
	public static Map<String, Object> getRuntimeInfo() {
		Runtime runtime = Runtime.getRuntime();
		Map<String, Object> info = new LinkedHashMap<>();
		info.put("java", Runtime.version());
		info.put("processors", runtime.availableProcessors());
		info.put("maxMemoryMB", runtime.maxMemory() / (1024 * 1024));
		info.put("totalMemoryMB", runtime.totalMemory() / (1024 * 1024));
		return info;
	}

	/** Runs {@code task} with the running application when the program ends. */
	public static void addShutdownTask(Consumer<ClientApp> task, TaskName name) {
		Runtime.getRuntime().addShutdownHook(new Thread(() -> task.accept(running), name.toString()));
	}

	/** Shows a message and waits until the user closes it. */
	public void showMessage(Messages message, Messages title, MessageType type, Icon icon) {
		JOptionPane.showMessageDialog(null, String.valueOf(message), String.valueOf(title), optionType(type), icon);
	}

	/** Asks the user a yes/no question; whether the answer is yes. */
	public boolean ask(Messages question, Messages title, MessageType type) {
		return JOptionPane.showConfirmDialog(null, String.valueOf(question), String.valueOf(title),
				JOptionPane.YES_NO_OPTION, optionType(type)) == JOptionPane.YES_OPTION;
	}

	static int optionType(MessageType type) {
		if (type == null) {
			return JOptionPane.PLAIN_MESSAGE;
		}
		return switch (type) {
		case ERROR -> JOptionPane.ERROR_MESSAGE;
		case WARNING -> JOptionPane.WARNING_MESSAGE;
		case QUESTION -> JOptionPane.QUESTION_MESSAGE;
		default -> JOptionPane.INFORMATION_MESSAGE;
		};
	}

	/**
	 * The project to open, chosen in the path dialog over the catalogue: the file or folder given at the start (or
	 * the install's project folder) is shown there to be confirmed; without one the user picks it.
	 *
	 * @return the project, or null when the user cancelled
	 */
	public ProjectSource openProject(Map<String, String> options, InstallContext config, Catalog catalog) {
		Path given = givenProject(options, config);
		PathSelectionDialog dialog = new PathSelectionDialog(config, catalog,
				given == null ? null : LaunchInfo.load(given, false));
		LaunchInfo chosen = dialog.getCurrentItem();
		return dialog.saved && chosen != null ? new ProjectSource(chosen.getPath()) : null;
	}

	/** The project given at the start: the file or folder argument, else the install's project folder, or null. */
	protected Path givenProject(Map<String, String> options, InstallContext config) {
		String file = options.get(AppLauncher.fileKey);
		return file != null ? Paths.get(file).toAbsolutePath() : config.getProjectDir();
	}

	/** Whether this application needs the creator feature of the licence. */
	public boolean requiresCreator() {
		return false;
	}

	/** Starts the program on the project. */
	public abstract LaunchResult startApplication(InstallContext config, ProjectSource project,
			Map<String, String> options);
}
