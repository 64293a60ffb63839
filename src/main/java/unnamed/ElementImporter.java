package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Imports a table of elements, as {@link ElementExporter} writes it (a line with the fields, then a line of values
 * per element, separated by commas in a CSV file, else by tabs), into a group of a project: each line becomes a new
 * element of the group whose fields hold the line's values. The report lists what was imported, or why nothing was.
 */
public class ElementImporter {

	private final AppContext app;
	private final Attributes2 report;

	public ElementImporter(AppContext app, Attributes2 report) {
		this.app = app;
		this.report = report;
	}

	/**
	 * @param defaults the fields that the file does not set, or null
	 * @return the number of elements imported
	 */
	public int importFile(String path, Container2 container, ActionLog defaults) {
		List<String> lines;
		try {
			lines = Files.readAllLines(Path.of(path), StandardCharsets.UTF_8);
		} catch (IOException e) {
			report.add(path, Log.describe(e));
			return 0;
		}
		String separator = Pattern.quote(ElementExporter.separatorFor(path));
		String[] fields = lines.isEmpty() ? new String[0] : lines.get(0).split(separator, -1);
		int count = 0;
		for (String line : lines.subList(Math.min(1, lines.size()), lines.size())) {
			if (line.isBlank()) {
				continue;
			}
			String[] cells = line.split(separator, -1);
			ActionLog values = new ActionLog();
			if (defaults != null) {
				values.putAll(defaults);
			}
			for (int i = 0; i < fields.length && i < cells.length; i++) {
				if (!cells[i].isEmpty()) {
					values.put(fields[i], cells[i]);
				}
			}
			Element3 element = newElement(container.getElementSettings());
			element.applyProperties(values, true);
			container.getBone().addElement(element);
			report.add(path, line);
			count++;
		}
		return count;
	}

	/** A new element of the document: a surface, the kind of element the program has. */
	protected Element3 newElement(ElementSettings document) {
		return new QuadSurface(app, document);
	}
}
