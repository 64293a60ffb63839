package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The application that the launcher starts: the context of its main window, with the table of the icons that the
 * window's tabs and buttons use (read from the resource {@value #ICONS}).
 */
public class App2 extends AppContext {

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

	/** The icon files of the main window, by icon key. */
	public ActionLog getIcons() {
		return icons;
	}
}
