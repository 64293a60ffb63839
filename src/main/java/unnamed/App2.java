package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The application that the launcher starts: the context of its main window, with the table of the icons that the
 * window's tabs and buttons use (read from the resource {@value #ICONS}).
 */
public class App2 extends AppContext {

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

	/** The icon files of the main window, by icon key. */
	public ActionLog getIcons() {
		return icons;
	}
}
