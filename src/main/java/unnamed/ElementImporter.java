package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Imports a text file of {@code key=value} lines (properties format) into a group of a project: each pair becomes
 * a property of the group. The report lists what was imported, or why nothing was.
 */
public class ElementImporter {

	private final Attributes2 report;

	public ElementImporter(AppContext app, Attributes2 report) {
		this.report = report;
	}

	/**
	 * @param defaults the properties that the file does not set, or null
	 * @return the number of properties imported
	 */
	public int importFile(String path, Container2 container, ActionLog defaults) {
		ActionLog values = new ActionLog();
		if (defaults != null) {
			values.putAll(defaults);
		}
		try {
			values.load(Files.readString(Path.of(path), StandardCharsets.UTF_8));
		} catch (IOException e) {
			report.add(path, Log.describe(e));
			return 0;
		}
		Bone group = container.getBone();
		for (Map.Entry<String, String> entry : values.toMap().entrySet()) {
			group.setProperty(entry.getKey(), entry.getValue(), false);
			report.add(path, entry.getKey() + "=" + entry.getValue());
		}
		return values.size();
	}
}
