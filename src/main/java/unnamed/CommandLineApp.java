package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Map;

import javax.swing.Icon;

/** The application of a start without windows: it talks to the user on the console. */
public class CommandLineApp extends App2 {

	private static final String OPTION = "--console";

	/** Whether the start arguments ask for the console. */
	public static boolean isRequested(String[] args) {
		if (args != null) {
			for (String arg : args) {
				if (OPTION.equalsIgnoreCase(arg)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The project given at the start; the console offers no choice. */
	@Override
	public ProjectSource openProject(Map<String, String> options, InstallContext config, Catalog catalog) {
		Path given = givenProject(options, config);
		return given == null ? null : new ProjectSource(LaunchInfo.load(given, false).getPath());
	}

	@Override
	public void showMessage(Messages message, Messages title, MessageType type, Icon icon) {
		System.err.println(type + ": " + title + ": " + message);
	}

	/** Asks on the console; the answer is yes when it starts with "y". */
	@Override
	public boolean ask(Messages question, Messages title, MessageType type) {
		System.out.println(title + ": " + question + " [y/n]");
		try {
			String answer = new BufferedReader(new InputStreamReader(System.in)).readLine();
			return answer != null && answer.trim().toLowerCase().startsWith("y");
		} catch (IOException e) {
			return false;
		}
	}
}
